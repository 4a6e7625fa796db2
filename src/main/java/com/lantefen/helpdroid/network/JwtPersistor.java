package com.lantefen.helpdroid.network;

import java.util.List;

/**
 * Stores JWT strings either as a single default token or under caller-chosen keys, which allows
 * several tokens side by side.
 */
interface JwtPersistor {

    /**
     * Retrieve the currently saved JWT token.
     *
     * @return the currently saved token or null if no JWT token has been previously saved.
     */
    String get();

    /**
     * Retrieve a specific saved token.
     *
     * @param key Key value of the token (monikay)
     * @return the currently saved token or null if no JWT token has been previously saved.
     */
    String get(String key);

    /**
     * Save a JWT token.
     *
     * @param jwt JWT token to save
     * @return true if successfully saved, and false otherwise.
     */
    boolean save(String jwt);

    /**
     * Save a JWT token with the specified key.
     *
     * @param jwt        JWT token to save
     * @param identifier Key value of the token (monikay)
     * @return true if successfully saved, and false otherwise.
     */
    boolean save(String jwt, String identifier);

    /**
     * Deletes an already saved JWT token.
     *
     * @return true if successfully deleted, and false otherwise.
     */
    boolean delete();

    /**
     * Deletes an already saved JWT token that has a specific key
     *
     * @param identifier Key value of the token (monikay)
     * @return true if successfully deleted, and false otherwise.
     */
    boolean delete(String identifier);

    /**
     * Returns a list of all saved JWT tokens
     *
     * @return the list of currently saved tokens
     */
    List<String> getAll();

    /**
     * Removes all the tokens that are persisted.
     *
     * @return true if tokens were successfully deleted, and false otherwise.
     */
    boolean deleteAll();

    /**
     * Returns the number of tokens that are persisted.
     */
    int size();

    /**
     * Gets the identifier (key) for a given token (mostly for using with getAll)
     *
     * @param value Token that its key is requested
     * @return String value of the corresponding key
     */
    String getIdentifier(String value);

    /**
     * Checks whether a token with the given key is persisted or not
     *
     * @param key Key of the token
     * @return true if the token was persisted, and false otherwise.
     */
    boolean contains(String key);

}

package com.ixnolin.mobiletoken.data.repository.base;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one instance of each repository, registered under its own class, so presenters look
 * them up by class.
 */
public class RepositoryLocator {
    private static RepositoryLocator sRepositoryLocator;
    private final Map<Class<?>, Object> mRepositories = new HashMap<>();

    private RepositoryLocator() {
    }

    public static synchronized RepositoryLocator getInstance() {
        if (sRepositoryLocator == null)
            sRepositoryLocator = new RepositoryLocator();
        return sRepositoryLocator;
    }

    /**
     * Registers the repository under its class, replacing an earlier one of the same class.
     */
    public void setRepository(Object repository) {
        mRepositories.put(repository.getClass(), repository);
    }

    public <T> T getRepository(Class<T> repositoryClass) {
        return repositoryClass.cast(mRepositories.get(repositoryClass));
    }
}

// Stand-in for the Realm database (io.realm), written for this project.
package io.realm;

/**
 * Base class of the stored models. Objects handed out by this stand-in are always detached copies.
 */
public abstract class RealmObject {
}

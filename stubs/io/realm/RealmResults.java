// Stand-in for the Realm database (io.realm), written for this project.
package io.realm;

import java.util.ArrayList;
import java.util.List;

/**
 * The objects a query found, as a plain list of detached copies.
 */
public class RealmResults<E> extends ArrayList<E> {

    RealmResults(List<E> objects) {
        super(objects);
    }
}

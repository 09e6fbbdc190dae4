// Stand-in for Realm Java's io.realm.internal.RealmObjectProxy: the in-memory store makes no proxies, so nothing implements it.
package io.realm.internal;

import io.realm.RealmModel;

public interface RealmObjectProxy extends RealmModel {
    void realm$injectObjectContext();
}

/*
 * Dispatches every per-class operation of a Realm schema over a fixed set of 19 model classes: it
 * lists them, names them, builds their column info and schema info, creates objects for rows,
 * writes single objects or whole collections, and copies or updates objects by primary key. Each
 * method compares the incoming class with the same 19 classes in the same order and calls the
 * matching constructor or static method of a paired type, such as g2_2 for Series. For objects of
 * a RealmObjectProxy type, the incoming class is taken from their superclass. The only shared
 * state is the unmodifiable modelClasses set built once in the static block. Object creation in m
 * and a calls b on the context obtained from BaseRealm.i before a paired constructor runs, and
 * calls a on it afterwards.
 */
package io.realm;

import br.com.telmevel.core.database.database.App_Menu;
import br.com.telmevel.core.database.database.Canais_PlayBack;
import br.com.telmevel.core.database.database.Categoria_Canais;
import br.com.telmevel.core.database.database.Categoria_Filmes;
import br.com.telmevel.core.database.database.Categoria_Series;
import br.com.telmevel.core.database.database.Data_Canais;
import br.com.telmevel.core.database.database.Data_Canais_Historico;
import br.com.telmevel.core.database.database.Data_EPG;
import br.com.telmevel.core.database.database.Data_EPG_Canais;
import br.com.telmevel.core.database.database.Data_Favoritos;
import br.com.telmevel.core.database.database.Data_Filmes;
import br.com.telmevel.core.database.database.Data_Historico;
import br.com.telmevel.core.database.database.Data_Historico_Vod;
import br.com.telmevel.core.database.database.Data_Radios;
import br.com.telmevel.core.database.database.Data_Series;
import br.com.telmevel.core.database.database.Desmembramento;
import br.com.telmevel.core.database.database.EpisodioWatched;
import br.com.telmevel.core.database.database.KeepWatching;
import br.com.telmevel.core.database.database.Series;

import io.realm.annotations.RealmModule;
import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;
import io.realm.internal.Table;
import io.realm.internal.UncheckedRow;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Each dispatching method below tests the class with equals against the same 19 classes in the
 * same order. A class outside that list ends in the exception built by RealmProxyMediator.e, or in
 * RealmException in c. A new model class therefore needs a branch in every chain and an entry in
 * modelClasses, and its paired type must be the same in m, d, j, k, b and a. Only i, which uses
 * isAssignableFrom, answers false instead of throwing.
 */
@RealmModule
class DefaultRealmModuleMediator extends RealmProxyMediator {

    /**
     * Holds exactly the 19 classes that every dispatch chain handles. It is assigned once in the
     * static block, and f returns this same instance to every caller.
     */
    public static final Set<Class<? extends RealmModel>> modelClasses;

    static {
        // HashSet(19) is backed by a HashMap that rounds 19 up to a 32-slot table with a resize
        // threshold of 24 (32 × 0.75), so the 19 adds below never trigger a resize. The finished
        // set iterates in hash order, not in the order of these adds.
        Set<Class<? extends RealmModel>> classes = new HashSet<Class<? extends RealmModel>>(19);
        // Each class is added as its Class object, so membership means the exact class. A subclass
        // of one of these is not in the set, even though i accepts it.
        classes.add(Series.class);
        classes.add(KeepWatching.class);
        classes.add(EpisodioWatched.class);
        classes.add(Desmembramento.class);
        classes.add(Data_Series.class);
        classes.add(Data_Radios.class);
        classes.add(Data_Historico_Vod.class);
        classes.add(Data_Historico.class);
        classes.add(Data_Filmes.class);
        classes.add(Data_Favoritos.class);
        classes.add(Data_EPG_Canais.class);
        classes.add(Data_EPG.class);
        classes.add(Data_Canais_Historico.class);
        classes.add(Data_Canais.class);
        classes.add(Categoria_Series.class);
        classes.add(Categoria_Filmes.class);
        classes.add(Categoria_Canais.class);
        classes.add(Canais_PlayBack.class);
        classes.add(App_Menu.class);
        // The mutable set is referenced only by this local variable, so after wrapping, the
        // read-only view is the only reference this class keeps to it.
        modelClasses = Collections.unmodifiableSet(classes);
    }

    /**
     * Keeps no instance fields. Every result comes from the static set, the static fields of the
     * paired types, or the arguments of the call.
     */
    public DefaultRealmModuleMediator() {}

    /**
     * Builds the object of the paired type for an existing row of clazz. The context from
     * BaseRealm.i receives the realm, row, column info and excluded field names through b before
     * any constructor runs. a is called in finally, so it follows every exit: a returning branch,
     * a null clazz or an unknown class. The constructed object passes through clazz.cast, which
     * throws ClassCastException unless it is an instance of clazz.
     */
    @Override
    public <E extends RealmModel> E m(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, List<String> excludeFields) {
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.i.get();
        try {
            // baseRealm arrives as Object and is cast here, inside the try, so a
            // ClassCastException from a wrong argument still runs a in finally.
            objectContext.b((BaseRealm) baseRealm, row, columnInfo, excludeFields);
            // The null check comes after b, so even a null clazz has already filled the context
            // and still gets a before the NullPointerException leaves the method.
            if (clazz == null) {
                throw new NullPointerException("A class extending RealmObject must be provided");
            }
            // Using equality rather than isAssignableFrom means only the exact model class
            // matches. Passing a subclass of Series skips every branch and throws at the end.
            if (clazz.equals(Series.class)) {
                // The constructor runs while the context still holds this call's row and column
                // info, because a runs only after the return expression has been evaluated.
                return clazz.cast(new g2_2());
            }
            if (clazz.equals(KeepWatching.class)) {
                return clazz.cast(new e2_2());
            }
            if (clazz.equals(EpisodioWatched.class)) {
                return clazz.cast(new c2_2());
            }
            if (clazz.equals(Desmembramento.class)) {
                return clazz.cast(new a2_2());
            }
            if (clazz.equals(Data_Series.class)) {
                // Data_Series pairs with y1 here and in d, j, k, b and a. Every other class
                // follows the same one-to-one pairing. A pairing that differed between methods
                // would hand a row of one class to another class's type.
                return clazz.cast(new y1());
            }
            if (clazz.equals(Data_Radios.class)) {
                return clazz.cast(new w1_2());
            }
            if (clazz.equals(Data_Historico_Vod.class)) {
                return clazz.cast(new u1_2());
            }
            if (clazz.equals(Data_Historico.class)) {
                return clazz.cast(new s1_2());
            }
            if (clazz.equals(Data_Filmes.class)) {
                return clazz.cast(new q1_2());
            }
            if (clazz.equals(Data_Favoritos.class)) {
                return clazz.cast(new o1_2());
            }
            if (clazz.equals(Data_EPG_Canais.class)) {
                return clazz.cast(new m1_2());
            }
            if (clazz.equals(Data_EPG.class)) {
                return clazz.cast(new k1_2());
            }
            if (clazz.equals(Data_Canais_Historico.class)) {
                return clazz.cast(new i1_2());
            }
            if (clazz.equals(Data_Canais.class)) {
                return clazz.cast(new g1_2());
            }
            if (clazz.equals(Categoria_Series.class)) {
                return clazz.cast(new e1_2());
            }
            if (clazz.equals(Categoria_Filmes.class)) {
                return clazz.cast(new c1_2());
            }
            if (clazz.equals(Categoria_Canais.class)) {
                return clazz.cast(new a1_2());
            }
            if (clazz.equals(Canais_PlayBack.class)) {
                return clazz.cast(new y0());
            }
            if (clazz.equals(App_Menu.class)) {
                return clazz.cast(new w0());
            }
            // Reached for a non-null clazz outside the 19. RealmProxyMediator.e builds the
            // exception that is thrown, and the finally block still calls a.
            throw RealmProxyMediator.e(clazz);
        } finally {
            objectContext.a();
        }
    }

    /**
     * Returns the shared read-only set itself, not a copy. Repeated calls give the identical
     * instance, and callers can't change it.
     */
    @Override
    public Set<Class<? extends RealmModel>> f() {
        return modelClasses;
    }

    /**
     * Builds a fresh map on each call, so a caller may add or remove entries without affecting
     * later calls. The values are the static c fields of the paired types, so they are the same
     * objects every time. Keys are the plain model classes, so looking up an object of a
     * RealmObjectProxy type needs its superclass first, as j does.
     */
    @Override
    public HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo> d() {
        // Sized like modelClasses: capacity 19 becomes a 32-slot table, so the 19 puts below fit
        // without resizing.
        HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo> infoMap = new HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo>(19);
        // Series maps to the c field of g2_2, the same type m constructs for Series rows. Each
        // line below keeps that pairing for its own class.
        infoMap.put(Series.class, g2_2.c);
        infoMap.put(KeepWatching.class, e2_2.c);
        infoMap.put(EpisodioWatched.class, c2_2.c);
        infoMap.put(Desmembramento.class, a2_2.c);
        infoMap.put(Data_Series.class, y1.c);
        infoMap.put(Data_Radios.class, w1_2.c);
        infoMap.put(Data_Historico_Vod.class, u1_2.c);
        infoMap.put(Data_Historico.class, s1_2.c);
        infoMap.put(Data_Filmes.class, q1_2.c);
        infoMap.put(Data_Favoritos.class, o1_2.c);
        infoMap.put(Data_EPG_Canais.class, m1_2.c);
        infoMap.put(Data_EPG.class, k1_2.c);
        infoMap.put(Data_Canais_Historico.class, i1_2.c);
        infoMap.put(Data_Canais.class, g1_2.c);
        infoMap.put(Categoria_Series.class, e1_2.c);
        infoMap.put(Categoria_Filmes.class, c1_2.c);
        infoMap.put(Categoria_Canais.class, a1_2.c);
        infoMap.put(Canais_PlayBack.class, y0.c);
        infoMap.put(App_Menu.class, w0.c);
        return infoMap;
    }

    /**
     * Returns a name string for the class. For all 19 classes it is the class's simple name, and c
     * maps each string back to the same class, so c(h(X)) is X for every listed X. A null clazz
     * throws NullPointerException from the first equals call. A subclass of a listed class is
     * rejected, because only exact equality matches.
     */
    @Override
    public String h(Class<? extends RealmModel> clazz) {
        if (clazz.equals(Series.class)) {
            // Changing one of these strings without changing the matching string in c breaks the
            // round trip for that class: c would then throw RealmException for the new name.
            return "Series";
        }
        if (clazz.equals(KeepWatching.class)) {
            return "KeepWatching";
        }
        if (clazz.equals(EpisodioWatched.class)) {
            return "EpisodioWatched";
        }
        if (clazz.equals(Desmembramento.class)) {
            return "Desmembramento";
        }
        if (clazz.equals(Data_Series.class)) {
            return "Data_Series";
        }
        if (clazz.equals(Data_Radios.class)) {
            return "Data_Radios";
        }
        if (clazz.equals(Data_Historico_Vod.class)) {
            return "Data_Historico_Vod";
        }
        if (clazz.equals(Data_Historico.class)) {
            return "Data_Historico";
        }
        if (clazz.equals(Data_Filmes.class)) {
            return "Data_Filmes";
        }
        if (clazz.equals(Data_Favoritos.class)) {
            return "Data_Favoritos";
        }
        if (clazz.equals(Data_EPG_Canais.class)) {
            return "Data_EPG_Canais";
        }
        if (clazz.equals(Data_EPG.class)) {
            return "Data_EPG";
        }
        if (clazz.equals(Data_Canais_Historico.class)) {
            return "Data_Canais_Historico";
        }
        if (clazz.equals(Data_Canais.class)) {
            return "Data_Canais";
        }
        if (clazz.equals(Categoria_Series.class)) {
            return "Categoria_Series";
        }
        if (clazz.equals(Categoria_Filmes.class)) {
            return "Categoria_Filmes";
        }
        if (clazz.equals(Categoria_Canais.class)) {
            return "Categoria_Canais";
        }
        if (clazz.equals(Canais_PlayBack.class)) {
            return "Canais_PlayBack";
        }
        if (clazz.equals(App_Menu.class)) {
            return "App_Menu";
        }
        // Reached for any class other than the 19, including one with the same simple name from
        // another package, since the checks compare Class objects, not names.
        throw RealmProxyMediator.e(clazz);
    }

    /**
     * Tests with isAssignableFrom instead of equals, so it returns true for each of the 19 classes
     * and also for any subclass of one. Any other class gives false rather than an exception. The
     * || chain stops at the first true operand, testing Series first and App_Menu last. A null
     * clazz makes the first isAssignableFrom throw NullPointerException.
     */
    @Override
    public boolean i(Class<? extends RealmModel> clazz) {
        return Series.class.isAssignableFrom(clazz) || KeepWatching.class.isAssignableFrom(clazz)
                || EpisodioWatched.class.isAssignableFrom(clazz) || Desmembramento.class.isAssignableFrom(clazz)
                || Data_Series.class.isAssignableFrom(clazz) || Data_Radios.class.isAssignableFrom(clazz)
                || Data_Historico_Vod.class.isAssignableFrom(clazz) || Data_Historico.class.isAssignableFrom(clazz)
                || Data_Filmes.class.isAssignableFrom(clazz) || Data_Favoritos.class.isAssignableFrom(clazz)
                || Data_EPG_Canais.class.isAssignableFrom(clazz) || Data_EPG.class.isAssignableFrom(clazz)
                || Data_Canais_Historico.class.isAssignableFrom(clazz) || Data_Canais.class.isAssignableFrom(clazz)
                || Categoria_Series.class.isAssignableFrom(clazz) || Categoria_Filmes.class.isAssignableFrom(clazz)
                || Categoria_Canais.class.isAssignableFrom(clazz) || Canais_PlayBack.class.isAssignableFrom(clazz)
                || App_Menu.class.isAssignableFrom(clazz);
    }

    /**
     * Writes one object through the static method of its paired type and returns the long that
     * method gives back. The cache map belongs to the caller and is passed by reference, so any
     * entries added during the call remain visible afterwards. A caller can therefore pass one map
     * across several calls.
     */
    @Override
    public long j(Realm realm, RealmModel object, HashMap<RealmModel, Long> cache) {
        // For an instance of RealmObjectProxy, the class comes from getSuperclass, so the object
        // dispatches like its direct superclass. Any other object uses getClass directly. A null
        // object throws NullPointerException here, before any branch.
        Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

        if (clazz.equals(Series.class)) {
            // The first eight classes call a static method named c on the paired type. k calls the
            // same c for the first element of a collection of these classes.
            return g2_2.c(realm, (Series) object, cache);
        }
        if (clazz.equals(KeepWatching.class)) {
            return e2_2.c(realm, (KeepWatching) object, cache);
        }
        if (clazz.equals(EpisodioWatched.class)) {
            return c2_2.c(realm, (EpisodioWatched) object, cache);
        }
        if (clazz.equals(Desmembramento.class)) {
            return a2_2.c(realm, (Desmembramento) object, cache);
        }
        if (clazz.equals(Data_Series.class)) {
            return y1.c(realm, (Data_Series) object, cache);
        }
        if (clazz.equals(Data_Radios.class)) {
            return w1_2.c(realm, (Data_Radios) object, cache);
        }
        if (clazz.equals(Data_Historico_Vod.class)) {
            return u1_2.c(realm, (Data_Historico_Vod) object, cache);
        }
        if (clazz.equals(Data_Historico.class)) {
            return s1_2.c(realm, (Data_Historico) object, cache);
        }
        // From Data_Filmes on, the static method is named d instead of c. k uses the same d for
        // the first element, so the two call sites name the same method per class.
        if (clazz.equals(Data_Filmes.class)) {
            return q1_2.d(realm, (Data_Filmes) object, cache);
        }
        if (clazz.equals(Data_Favoritos.class)) {
            return o1_2.d(realm, (Data_Favoritos) object, cache);
        }
        if (clazz.equals(Data_EPG_Canais.class)) {
            return m1_2.d(realm, (Data_EPG_Canais) object, cache);
        }
        if (clazz.equals(Data_EPG.class)) {
            return k1_2.d(realm, (Data_EPG) object, cache);
        }
        if (clazz.equals(Data_Canais_Historico.class)) {
            return i1_2.d(realm, (Data_Canais_Historico) object, cache);
        }
        if (clazz.equals(Data_Canais.class)) {
            return g1_2.d(realm, (Data_Canais) object, cache);
        }
        if (clazz.equals(Categoria_Series.class)) {
            return e1_2.d(realm, (Categoria_Series) object, cache);
        }
        if (clazz.equals(Categoria_Filmes.class)) {
            return c1_2.d(realm, (Categoria_Filmes) object, cache);
        }
        if (clazz.equals(Categoria_Canais.class)) {
            return a1_2.d(realm, (Categoria_Canais) object, cache);
        }
        if (clazz.equals(Canais_PlayBack.class)) {
            return y0.d(realm, (Canais_PlayBack) object, cache);
        }
        if (clazz.equals(App_Menu.class)) {
            return w0.d(realm, (App_Menu) object, cache);
        }
        // Reached when the resolved class is not one of the 19. Examples are an unrelated
        // RealmModel implementation, or a RealmObjectProxy instance whose direct superclass is not
        // listed.
        throw RealmProxyMediator.e(clazz);
    }

    /**
     * Writes a whole collection in one pass, assuming every element has the class of the first.
     * The first element goes through the same static c or d as in j. The still-open iterator then
     * continues, either in an inline loop here or in the paired type's static e. One cache map
     * spans all elements, so an inline loop skips a later element already present as a key instead
     * of writing it again.
     */
    @Override
    public void k(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        // The cache keys on the model objects themselves, so their equals and hashCode decide what
        // counts as already written. HashMap(n) rounds n up to a power of two: 100 elements give a
        // 128-slot table with a threshold of 96, so holding all 100 resizes once.
        HashMap<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // An empty collection returns at once: no table is loaded, nothing is written and no class
        // is checked.
        if (iterator.hasNext()) {
            RealmModel object = iterator.next();
            // The first element's class fixes the branch for the whole collection. In the inline
            // loops below, each later element is cast to that class without a check. A collection
            // mixing two model classes therefore throws ClassCastException partway through, after
            // the rows for earlier elements have been written.
            Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());
            if (clazz.equals(Series.class)) {
                g2_2.c(realm, (Series) object, cache);
            } else if (clazz.equals(KeepWatching.class)) {
                e2_2.c(realm, (KeepWatching) object, cache);
            } else if (clazz.equals(EpisodioWatched.class)) {
                c2_2.c(realm, (EpisodioWatched) object, cache);
            } else if (clazz.equals(Desmembramento.class)) {
                a2_2.c(realm, (Desmembramento) object, cache);
            } else if (clazz.equals(Data_Series.class)) {
                y1.c(realm, (Data_Series) object, cache);
            } else if (clazz.equals(Data_Radios.class)) {
                w1_2.c(realm, (Data_Radios) object, cache);
            } else if (clazz.equals(Data_Historico_Vod.class)) {
                u1_2.c(realm, (Data_Historico_Vod) object, cache);
            } else if (clazz.equals(Data_Historico.class)) {
                s1_2.c(realm, (Data_Historico) object, cache);
            } else if (clazz.equals(Data_Filmes.class)) {
                q1_2.d(realm, (Data_Filmes) object, cache);
            } else if (clazz.equals(Data_Favoritos.class)) {
                o1_2.d(realm, (Data_Favoritos) object, cache);
            } else if (clazz.equals(Data_EPG_Canais.class)) {
                m1_2.d(realm, (Data_EPG_Canais) object, cache);
            } else if (clazz.equals(Data_EPG.class)) {
                k1_2.d(realm, (Data_EPG) object, cache);
            } else if (clazz.equals(Data_Canais_Historico.class)) {
                i1_2.d(realm, (Data_Canais_Historico) object, cache);
            } else if (clazz.equals(Data_Canais.class)) {
                g1_2.d(realm, (Data_Canais) object, cache);
            } else if (clazz.equals(Categoria_Series.class)) {
                e1_2.d(realm, (Categoria_Series) object, cache);
            } else if (clazz.equals(Categoria_Filmes.class)) {
                c1_2.d(realm, (Categoria_Filmes) object, cache);
            } else if (clazz.equals(Categoria_Canais.class)) {
                a1_2.d(realm, (Categoria_Canais) object, cache);
            } else if (clazz.equals(Canais_PlayBack.class)) {
                y0.d(realm, (Canais_PlayBack) object, cache);
            } else {
                // App_Menu is tested last through a negated check, so an unknown class throws here
                // before anything is written for the first element.
                if (!clazz.equals(App_Menu.class)) {
                    throw RealmProxyMediator.e(clazz);
                }
                w0.d(realm, (App_Menu) object, cache);
            }
            // A single-element collection ends here. The table and column info are loaded only
            // when a second element exists.
            if (iterator.hasNext()) {
                // The chain for the remaining elements follows the same class order as the
                // first-element chain above and is selected by the same resolved class.
                if (clazz.equals(Series.class)) {
                    // The table, its native pointer and the column info are fetched once per call
                    // and reused for every remaining element, so the loop does no per-element
                    // schema lookups.
                    Table table = realm.B(Series.class);
                    long tableNativePtr = table.a;
                    g2_2.a_2 columnInfo = (g2_2.a_2) realm.j.a(Series.class);
                    // Column e serves as the primary key column, both to search for rows and to
                    // create them. The letters f to l index the non-key columns written below in a
                    // fixed order.
                    long pkColumnIndex = columnInfo.e;
                    // Continues the iterator that already supplied the first element, so the loop
                    // starts at the second one.
                    while (iterator.hasNext()) {
                        Series Series = (Series) iterator.next();
                        // A key already in the cache is skipped. That covers the same object
                        // appearing twice in the collection, and any object recorded earlier in
                        // this call.
                        if (cache.containsKey(Series)) {
                            continue;
                        }
                        // An unfrozen object of a RealmObjectProxy type is not written again when
                        // its b().e is set and b().e.c.c equals realm.c.c. Instead, the long from
                        // b().c.L() becomes its cache value. A frozen object, or one whose c.c
                        // differs, goes on to the primary key write below and is copied by value.
                        if ((Series instanceof RealmObjectProxy) && !RealmObject.isFrozen(Series) && ((RealmObjectProxy) Series).b().e != null && ((RealmObjectProxy) Series).b().e.c.c.equals(realm.c.c)) {
                            cache.put(Series, (((RealmObjectProxy) Series).b().c.L()));
                            continue;
                        }
                        long row;
                        Object primaryKeyValue = Series.realmGet$id();

                        if (primaryKeyValue != null) {
                            // nativeFindFirstInt searches the key column for id and yields -1 when
                            // no row holds it. The check below relies on that -1.
                            row = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, Series.realmGet$id());
                        } else {
                            row = -1;
                        }

                        // Example with ids 5 and 7, where only 5 is stored. The search for 5
                        // returns its row, so that row is overwritten field by field. The search
                        // for 7 returns -1, so createRowWithPrimaryKey adds a row keyed 7, which
                        // is then filled.
                        if (row == -1) {
                            // createRowWithPrimaryKey takes the Table object, not the native
                            // pointer, plus the key column and id. Its result is the row value
                            // that all the setters below write to.
                            row = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, Series.realmGet$id());
                        }
                        // The cache entry is made before the field writes, mapping the element to
                        // the row it now occupies while that row is still being filled.
                        cache.put(Series, row);
                        String realmGet$name = Series.realmGet$name();
                        // A null string is stored as an explicit null. When an existing row is
                        // overwritten, a field that is null on the object clears the old value
                        // instead of keeping it.
                        if (realmGet$name != null) {
                            Table.nativeSetString(tableNativePtr, columnInfo.f, row, realmGet$name, false);
                        } else {
                            Table.nativeSetNull(tableNativePtr, columnInfo.f, row, false);
                        }
                        // series_id has no null branch; its value goes straight to nativeSetLong,
                        // as category_id does below.
                        Table.nativeSetLong(tableNativePtr, columnInfo.g, row, Series.realmGet$series_id(), false);
                        String realmGet$cover = Series.realmGet$cover();
                        if (realmGet$cover != null) {
                            Table.nativeSetString(tableNativePtr, columnInfo.h, row, realmGet$cover, false);
                        } else {
                            Table.nativeSetNull(tableNativePtr, columnInfo.h, row, false);
                        }
                        String realmGet$plot = Series.realmGet$plot();
                        if (realmGet$plot != null) {
                            Table.nativeSetString(tableNativePtr, columnInfo.i, row, realmGet$plot, false);
                        } else {
                            Table.nativeSetNull(tableNativePtr, columnInfo.i, row, false);
                        }
                        String realmGet$url = Series.realmGet$url();
                        if (realmGet$url != null) {
                            Table.nativeSetString(tableNativePtr, columnInfo.j, row, realmGet$url, false);
                        } else {
                            Table.nativeSetNull(tableNativePtr, columnInfo.j, row, false);
                        }
                        Table.nativeSetLong(tableNativePtr, columnInfo.k, row, Series.realmGet$category_id(), false);
                        // favorito goes into column l, the last Series column. Series has no
                        // category_name column, unlike Data_Series.
                        String realmGet$favorito = Series.realmGet$favorito();
                        if (realmGet$favorito != null) {
                            Table.nativeSetString(tableNativePtr, columnInfo.l, row, realmGet$favorito, false);
                        } else {
                            Table.nativeSetNull(tableNativePtr, columnInfo.l, row, false);
                        }
                    }
                } else if (clazz.equals(KeepWatching.class)) {
                    // KeepWatching uses the same loop shape, with its own table and with column
                    // info cast to e2_2.a_2.
                    Table table = realm.B(KeepWatching.class);
                    long tableNativePtr = table.a;
                    e2_2.a_2 columnInfo = (e2_2.a_2) realm.j.a(KeepWatching.class);
                    long pkColumnIndex = columnInfo.e;
                    while (iterator.hasNext()) {
                        KeepWatching KeepWatching = (KeepWatching) iterator.next();
                        if (cache.containsKey(KeepWatching)) {
                            continue;
                        }
                        // The same managed-object shortcut as for Series applies. A KeepWatching
                        // already stored in this realm keeps its row and only gets a cache entry.
                        if ((KeepWatching instanceof RealmObjectProxy) && !RealmObject.isFrozen(KeepWatching) && ((RealmObjectProxy) KeepWatching).b().e != null && ((RealmObjectProxy) KeepWatching).b().e.c.c.equals(realm.c.c)) {
                            cache.put(KeepWatching, (((RealmObjectProxy) KeepWatching).b().c.L()));
                            continue;
                        }
                        long row;
                        Object primaryKeyValue = KeepWatching.realmGet$id();

                        if (primaryKeyValue != null) {
                            row = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, KeepWatching.realmGet$id());
                        } else {
                            row = -1;
                        }

                        if (row == -1) {
                            row = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, KeepWatching.realmGet$id());
                        }
                        cache.put(KeepWatching, row);
                        // Four non-key columns: stream_id, type and season are nullable strings in
                        // f, g and i, and position is a long in h, written without a null branch.
                        String realmGet$stream_id = KeepWatching.realmGet$stream_id();
                        if (realmGet$stream_id != null) {
                            Table.nativeSetString(tableNativePtr, columnInfo.f, row, realmGet$stream_id, false);
                        } else {
                            Table.nativeSetNull(tableNativePtr, columnInfo.f, row, false);
                        }
                        String realmGet$type = KeepWatching.realmGet$type();
                        if (realmGet$type != null) {
                            Table.nativeSetString(tableNativePtr, columnInfo.g, row, realmGet$type, false);
                        } else {
                            Table.nativeSetNull(tableNativePtr, columnInfo.g, row, false);
                        }
                        Table.nativeSetLong(tableNativePtr, columnInfo.h, row, KeepWatching.realmGet$position(), false);
                        String realmGet$season = KeepWatching.realmGet$season();
                        if (realmGet$season != null) {
                            Table.nativeSetString(tableNativePtr, columnInfo.i, row, realmGet$season, false);
                        } else {
                            Table.nativeSetNull(tableNativePtr, columnInfo.i, row, false);
                        }
                    }
                } else if (clazz.equals(EpisodioWatched.class)) {
                    Table table = realm.B(EpisodioWatched.class);
                    long tableNativePtr = table.a;
                    c2_2.a_2 columnInfo = (c2_2.a_2) realm.j.a(EpisodioWatched.class);
                    long pkColumnIndex = columnInfo.e;
                    while (iterator.hasNext()) {
                        // EpisodioWatched rows hold only the key and one string, so each iteration
                        // does a single search-or-create plus one field write.
                        EpisodioWatched EpisodioWatched = (EpisodioWatched) iterator.next();
                        if (cache.containsKey(EpisodioWatched)) {
                            continue;
                        }
                        if ((EpisodioWatched instanceof RealmObjectProxy) && !RealmObject.isFrozen(EpisodioWatched) && ((RealmObjectProxy) EpisodioWatched).b().e != null && ((RealmObjectProxy) EpisodioWatched).b().e.c.c.equals(realm.c.c)) {
                            cache.put(EpisodioWatched, (((RealmObjectProxy) EpisodioWatched).b().c.L()));
                            continue;
                        }
                        long row;
                        Object primaryKeyValue = EpisodioWatched.realmGet$id();

                        if (primaryKeyValue != null) {
                            row = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, EpisodioWatched.realmGet$id());
                        } else {
                            row = -1;
                        }

                        if (row == -1) {
                            row = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, EpisodioWatched.realmGet$id());
                        }
                        cache.put(EpisodioWatched, row);
                        String realmGet$name = EpisodioWatched.realmGet$name();
                        if (realmGet$name != null) {
                            Table.nativeSetString(tableNativePtr, columnInfo.f, row, realmGet$name, false);
                        } else {
                            Table.nativeSetNull(tableNativePtr, columnInfo.f, row, false);
                        }
                    }
                } else if (clazz.equals(Desmembramento.class)) {
                    Table table = realm.B(Desmembramento.class);
                    long tableNativePtr = table.a;
                    a2_2.a_2 columnInfo = (a2_2.a_2) realm.j.a(Desmembramento.class);
                    long pkColumnIndex = columnInfo.e;
                    while (iterator.hasNext()) {
                        // Desmembramento has the same shape as EpisodioWatched but its own table
                        // and column info, so the two have separate key spaces: id 3 here never
                        // matches an EpisodioWatched row with id 3.
                        Desmembramento Desmembramento = (Desmembramento) iterator.next();
                        if (cache.containsKey(Desmembramento)) {
                            continue;
                        }
                        if ((Desmembramento instanceof RealmObjectProxy) && !RealmObject.isFrozen(Desmembramento) && ((RealmObjectProxy) Desmembramento).b().e != null && ((RealmObjectProxy) Desmembramento).b().e.c.c.equals(realm.c.c)) {
                            cache.put(Desmembramento, (((RealmObjectProxy) Desmembramento).b().c.L()));
                            continue;
                        }
                        long row;
                        Object primaryKeyValue = Desmembramento.realmGet$id();

                        if (primaryKeyValue != null) {
                            row = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, Desmembramento.realmGet$id());
                        } else {
                            row = -1;
                        }

                        if (row == -1) {
                            row = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, Desmembramento.realmGet$id());
                        }
                        cache.put(Desmembramento, row);
                        String realmGet$name = Desmembramento.realmGet$name();
                        if (realmGet$name != null) {
                            Table.nativeSetString(tableNativePtr, columnInfo.f, row, realmGet$name, false);
                        } else {
                            Table.nativeSetNull(tableNativePtr, columnInfo.f, row, false);
                        }
                    }
                } else if (clazz.equals(Data_Series.class)) {
                    Table table = realm.B(Data_Series.class);
                    long tableNativePtr = table.a;
                    y1.a_2 columnInfo = (y1.a_2) realm.j.a(Data_Series.class);
                    long pkColumnIndex = columnInfo.e;
                    while (iterator.hasNext()) {
                        Data_Series Data_Series = (Data_Series) iterator.next();
                        if (cache.containsKey(Data_Series)) {
                            continue;
                        }
                        if ((Data_Series instanceof RealmObjectProxy) && !RealmObject.isFrozen(Data_Series) && ((RealmObjectProxy) Data_Series).b().e != null && ((RealmObjectProxy) Data_Series).b().e.c.c.equals(realm.c.c)) {
                            cache.put(Data_Series, (((RealmObjectProxy) Data_Series).b().c.L()));
                            continue;
                        }
                        long row;
                        Object primaryKeyValue = Data_Series.realmGet$id();

                        if (primaryKeyValue != null) {
                            row = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, Data_Series.realmGet$id());
                        } else {
                            row = -1;
                        }

                        if (row == -1) {
                            row = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, Data_Series.realmGet$id());
                        }
                        cache.put(Data_Series, row);
                        // Nineteen non-key columns f to x follow. series_id (g) and category_id
                        // (k) are longs, isSerie (n) is a boolean, and the other sixteen are
                        // nullable strings. Every column is written on every pass, so an
                        // overwritten row ends up matching the object in full.
                        String realmGet$name = Data_Series.realmGet$name();
                        if (realmGet$name != null) {
                            Table.nativeSetString(tableNativePtr, columnInfo.f, row, realmGet$name, false);
                        } else {
                            Table.nativeSetNull(tableNativePtr, columnInfo.f, row, false);
                        }
                        Table.nativeSetLong(tableNativePtr, columnInfo.g, row, Data_Series.realmGet$series_id(), false);
                        String realmGet$cover = Data_Series.realmGet$cover();
                        if (realmGet$cover != null) {
                            Table.nativeSetString(tableNativePtr, columnInfo.h, row, realmGet$cover, false);
                        } else {
                            Table.nativeSetNull(tableNativePtr, columnInfo.h, row, false);
                        }
                        String realmGet$plot = Data_Series.realmGet$plot();
                        if (realmGet$plot != null) {
                            Table.nativeSetString(tableNativePtr, columnInfo.i, row, realmGet$plot, false);
                        } else {
                            Table.nativeSetNull(tableNativePtr, columnInfo.i, row, false);
                        }
                        String realmGet$url = Data_Series.realmGet$url();
                        if (realmGet$url != null) {
                            Table.nativeSetString(tableNativePtr, columnInfo.j, row, realmGet$url, false);
                        } else {
                            Table.nativeSetNull(tableNativePtr, columnInfo.j, row, false);
                        }
                        Table.nativeSetLong(tableNativePtr, columnInfo.k, row, Data_Series.realmGet$category_id(), false);
                        // From this column on, the layout departs from Series: category_name takes
                        // column l, which Series uses for favorito. Column letters therefore can't
                        // be carried over between the two column info types.
                        String realmGet$category_name = Data_Series.realmGet$category_name();
                        if (realmGet$category_name != null) {
                            Table.nativeSetString(tableNativePtr, columnInfo.l, row, realmGet$category_name, false);
                        } else {
                            Table.nativeSetNull(tableNativePtr, columnInfo.l, row, false);
                        }
                        String realmGet$favorito = Data_Series.realmGet$favorito();
                        if (realmGet$favorito != null) {
                            Table.nativeSetString(tableNativePtr, columnInfo.m, row, realmGet$favorito, false);
                        } else {
                            Table.nativeSetNull(tableNativePtr, columnInfo.m, row, false);
                        }
                        // The boolean goes through nativeSetBoolean with no null branch, like the
                        // long columns.
                        Table.nativeSetBoolean(tableNativePtr, columnInfo.n, row, Data_Series.realmGet$isSerie(), false);
                        String realmGet$cast = Data_Series.realmGet$cast();
                        if (realmGet$cast != null) {
                            Table.nativeSetString(tableNativePtr, columnInfo.o, row, realmGet$cast, false);
                        } else {
                            Table.nativeSetNull(tableNativePtr, columnInfo.o, row, false);
                        }
                        String realmGet$genre = Data_Series.realmGet$genre();
                        if (realmGet$genre != null) {
                            Table.nativeSetString(tableNativePtr, columnInfo.p, row, realmGet$genre, false);
                        } else {
                            Table.nativeSetNull(tableNativePtr, columnInfo.p, row, false);
                        }
                        String realmGet$director = Data_Series.realmGet$director();
                        if (realmGet$director != null) {
                            Table.nativeSetString(tableNativePtr, columnInfo.q, row, realmGet$director, false);
                        } else {
                            Table.nativeSetNull(tableNativePtr, columnInfo.q, row, false);
                        }
                        // relaseDate (r) and ReleaseDate (w) are separate columns, each written
                        // from its own getter; neither is derived from the other.
                        String realmGet$relaseDate = Data_Series.realmGet$relaseDate();
                        if (realmGet$relaseDate != null) {
                            Table.nativeSetString(tableNativePtr, columnInfo.r, row, realmGet$relaseDate, false);
                        } else {
                            Table.nativeSetNull(tableNativePtr, columnInfo.r, row, false);
                        }
                        String realmGet$youtube_trailer = Data_Series.realmGet$youtube_trailer();
                        if (realmGet$youtube_trailer != null) {
                            Table.nativeSetString(tableNativePtr, columnInfo.s, row, realmGet$youtube_trailer, false);
                        } else {
                            Table.nativeSetNull(tableNativePtr, columnInfo.s, row, false);
                        }
                        String realmGet$episode_run_time = Data_Series.realmGet$episode_run_time();
                        if (realmGet$episode_run_time != null) {
                            Table.nativeSetString(tableNativePtr, columnInfo.t, row, realmGet$episode_run_time, false);
                        } else {
                            Table.nativeSetNull(tableNativePtr, columnInfo.t, row, false);
                        }
                        String realmGet$backdrop_path = Data_Series.realmGet$backdrop_path();
                        if (realmGet$backdrop_path != null) {
                            Table.nativeSetString(tableNativePtr, columnInfo.u, row, realmGet$backdrop_path, false);
                        } else {
                            Table.nativeSetNull(tableNativePtr, columnInfo.u, row, false);
                        }
                        String realmGet$rating = Data_Series.realmGet$rating();
                        if (realmGet$rating != null) {
                            Table.nativeSetString(tableNativePtr, columnInfo.v, row, realmGet$rating, false);
                        } else {
                            Table.nativeSetNull(tableNativePtr, columnInfo.v, row, false);
                        }
                        String realmGet$ReleaseDate = Data_Series.realmGet$ReleaseDate();
                        if (realmGet$ReleaseDate != null) {
                            Table.nativeSetString(tableNativePtr, columnInfo.w, row, realmGet$ReleaseDate, false);
                        } else {
                            Table.nativeSetNull(tableNativePtr, columnInfo.w, row, false);
                        }
                        String realmGet$Last_modified = Data_Series.realmGet$Last_modified();
                        if (realmGet$Last_modified != null) {
                            Table.nativeSetString(tableNativePtr, columnInfo.x, row, realmGet$Last_modified, false);
                        } else {
                            Table.nativeSetNull(tableNativePtr, columnInfo.x, row, false);
                        }
                    }
                } else if (clazz.equals(Data_Radios.class)) {
                    Table table = realm.B(Data_Radios.class);
                    long tableNativePtr = table.a;
                    w1_2.a_2 columnInfo = (w1_2.a_2) realm.j.a(Data_Radios.class);
                    long pkColumnIndex = columnInfo.e;
                    while (iterator.hasNext()) {
                        Data_Radios Data_Radios = (Data_Radios) iterator.next();
                        if (cache.containsKey(Data_Radios)) {
                            continue;
                        }
                        if ((Data_Radios instanceof RealmObjectProxy) && !RealmObject.isFrozen(Data_Radios) && ((RealmObjectProxy) Data_Radios).b().e != null && ((RealmObjectProxy) Data_Radios).b().e.c.c.equals(realm.c.c)) {
                            cache.put(Data_Radios, (((RealmObjectProxy) Data_Radios).b().c.L()));
                            continue;
                        }
                        long row;
                        Object primaryKeyValue = Data_Radios.realmGet$id();

                        if (primaryKeyValue != null) {
                            row = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, Data_Radios.realmGet$id());
                        } else {
                            row = -1;
                        }

                        if (row == -1) {
                            row = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, Data_Radios.realmGet$id());
                        }
                        cache.put(Data_Radios, row);
                        // All four non-key columns of Data_Radios are nullable strings:
                        // stream_url, stream_id, stream_icon and name, in f to i.
                        String realmGet$stream_url = Data_Radios.realmGet$stream_url();
                        if (realmGet$stream_url != null) {
                            Table.nativeSetString(tableNativePtr, columnInfo.f, row, realmGet$stream_url, false);
                        } else {
                            Table.nativeSetNull(tableNativePtr, columnInfo.f, row, false);
                        }
                        String realmGet$stream_id = Data_Radios.realmGet$stream_id();
                        if (realmGet$stream_id != null) {
                            Table.nativeSetString(tableNativePtr, columnInfo.g, row, realmGet$stream_id, false);
                        } else {
                            Table.nativeSetNull(tableNativePtr, columnInfo.g, row, false);
                        }
                        String realmGet$stream_icon = Data_Radios.realmGet$stream_icon();
                        if (realmGet$stream_icon != null) {
                            Table.nativeSetString(tableNativePtr, columnInfo.h, row, realmGet$stream_icon, false);
                        } else {
                            Table.nativeSetNull(tableNativePtr, columnInfo.h, row, false);
                        }
                        String realmGet$name = Data_Radios.realmGet$name();
                        if (realmGet$name != null) {
                            Table.nativeSetString(tableNativePtr, columnInfo.i, row, realmGet$name, false);
                        } else {
                            Table.nativeSetNull(tableNativePtr, columnInfo.i, row, false);
                        }
                    }
                } else if (clazz.equals(Data_Historico_Vod.class)) {
                    Table table = realm.B(Data_Historico_Vod.class);
                    long tableNativePtr = table.a;
                    u1_2.a_2 columnInfo = (u1_2.a_2) realm.j.a(Data_Historico_Vod.class);
                    long pkColumnIndex = columnInfo.e;
                    while (iterator.hasNext()) {
                        Data_Historico_Vod Data_Historico_Vod = (Data_Historico_Vod) iterator.next();
                        if (cache.containsKey(Data_Historico_Vod)) {
                            continue;
                        }
                        if ((Data_Historico_Vod instanceof RealmObjectProxy) && !RealmObject.isFrozen(Data_Historico_Vod) && ((RealmObjectProxy) Data_Historico_Vod).b().e != null && ((RealmObjectProxy) Data_Historico_Vod).b().e.c.c.equals(realm.c.c)) {
                            cache.put(Data_Historico_Vod, (((RealmObjectProxy) Data_Historico_Vod).b().c.L()));
                            continue;
                        }
                        long row;
                        Object primaryKeyValue = Data_Historico_Vod.realmGet$id();

                        if (primaryKeyValue != null) {
                            row = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, Data_Historico_Vod.realmGet$id());
                        } else {
                            row = -1;
                        }

                        if (row == -1) {
                            row = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, Data_Historico_Vod.realmGet$id());
                        }
                        cache.put(Data_Historico_Vod, row);
                        // Five nullable strings fill f to j, then three long columns k to m are
                        // written without null branches.
                        String realmGet$name = Data_Historico_Vod.realmGet$name();
                        if (realmGet$name != null) {
                            Table.nativeSetString(tableNativePtr, columnInfo.f, row, realmGet$name, false);
                        } else {
                            Table.nativeSetNull(tableNativePtr, columnInfo.f, row, false);
                        }
                        String realmGet$subId = Data_Historico_Vod.realmGet$subId();
                        if (realmGet$subId != null) {
                            Table.nativeSetString(tableNativePtr, columnInfo.g, row, realmGet$subId, false);
                        } else {
                            Table.nativeSetNull(tableNativePtr, columnInfo.g, row, false);
                        }
                        String realmGet$url = Data_Historico_Vod.realmGet$url();
                        if (realmGet$url != null) {
                            Table.nativeSetString(tableNativePtr, columnInfo.h, row, realmGet$url, false);
                        } else {
                            Table.nativeSetNull(tableNativePtr, columnInfo.h, row, false);
                        }
                        String realmGet$subTitle = Data_Historico_Vod.realmGet$subTitle();
                        if (realmGet$subTitle != null) {
                            Table.nativeSetString(tableNativePtr, columnInfo.i, row, realmGet$subTitle, false);
                        } else {
                            Table.nativeSetNull(tableNativePtr, columnInfo.i, row, false);
                        }
                        String realmGet$type = Data_Historico_Vod.realmGet$type();
                        if (realmGet$type != null) {
                            Table.nativeSetString(tableNativePtr, columnInfo.j, row, realmGet$type, false);
                        } else {
                            Table.nativeSetNull(tableNativePtr, columnInfo.j, row, false);
                        }
                        // Here lastPosition, data and chid all go through nativeSetLong. In a, by
                        // contrast, lastPosition and data go to builder.d and chid goes to
                        // builder.c. A type change to any of these columns has to be made in both
                        // places.
                        Table.nativeSetLong(tableNativePtr, columnInfo.k, row, Data_Historico_Vod.realmGet$lastPosition(), false);
                        Table.nativeSetLong(tableNativePtr, columnInfo.l, row, Data_Historico_Vod.realmGet$data(), false);
                        Table.nativeSetLong(tableNativePtr, columnInfo.m, row, Data_Historico_Vod.realmGet$chid(), false);
                    }
                } else if (clazz.equals(Data_Historico.class)) {
                    Table table = realm.B(Data_Historico.class);
                    long tableNativePtr = table.a;
                    s1_2.a_2 columnInfo = (s1_2.a_2) realm.j.a(Data_Historico.class);
                    long pkColumnIndex = columnInfo.e;
                    while (iterator.hasNext()) {
                        // Data_Historico has exactly the column layout of Data_Historico_Vod but
                        // its own table and column info, so a row in one table is never found by
                        // the key search of the other.
                        Data_Historico Data_Historico = (Data_Historico) iterator.next();
                        if (cache.containsKey(Data_Historico)) {
                            continue;
                        }
                        if ((Data_Historico instanceof RealmObjectProxy) && !RealmObject.isFrozen(Data_Historico) && ((RealmObjectProxy) Data_Historico).b().e != null && ((RealmObjectProxy) Data_Historico).b().e.c.c.equals(realm.c.c)) {
                            cache.put(Data_Historico, (((RealmObjectProxy) Data_Historico).b().c.L()));
                            continue;
                        }
                        long row;
                        Object primaryKeyValue = Data_Historico.realmGet$id();

                        if (primaryKeyValue != null) {
                            row = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, Data_Historico.realmGet$id());
                        } else {
                            row = -1;
                        }

                        if (row == -1) {
                            row = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, Data_Historico.realmGet$id());
                        }
                        cache.put(Data_Historico, row);
                        String realmGet$name = Data_Historico.realmGet$name();
                        if (realmGet$name != null) {
                            Table.nativeSetString(tableNativePtr, columnInfo.f, row, realmGet$name, false);
                        } else {
                            Table.nativeSetNull(tableNativePtr, columnInfo.f, row, false);
                        }
                        String realmGet$subId = Data_Historico.realmGet$subId();
                        if (realmGet$subId != null) {
                            Table.nativeSetString(tableNativePtr, columnInfo.g, row, realmGet$subId, false);
                        } else {
                            Table.nativeSetNull(tableNativePtr, columnInfo.g, row, false);
                        }
                        String realmGet$url = Data_Historico.realmGet$url();
                        if (realmGet$url != null) {
                            Table.nativeSetString(tableNativePtr, columnInfo.h, row, realmGet$url, false);
                        } else {
                            Table.nativeSetNull(tableNativePtr, columnInfo.h, row, false);
                        }
                        String realmGet$subTitle = Data_Historico.realmGet$subTitle();
                        if (realmGet$subTitle != null) {
                            Table.nativeSetString(tableNativePtr, columnInfo.i, row, realmGet$subTitle, false);
                        } else {
                            Table.nativeSetNull(tableNativePtr, columnInfo.i, row, false);
                        }
                        String realmGet$type = Data_Historico.realmGet$type();
                        if (realmGet$type != null) {
                            Table.nativeSetString(tableNativePtr, columnInfo.j, row, realmGet$type, false);
                        } else {
                            Table.nativeSetNull(tableNativePtr, columnInfo.j, row, false);
                        }
                        Table.nativeSetLong(tableNativePtr, columnInfo.k, row, Data_Historico.realmGet$lastPosition(), false);
                        Table.nativeSetLong(tableNativePtr, columnInfo.l, row, Data_Historico.realmGet$data(), false);
                        Table.nativeSetLong(tableNativePtr, columnInfo.m, row, Data_Historico.realmGet$chid(), false);
                    }
                } else if (clazz.equals(Data_Filmes.class)) {
                    Table table = realm.B(Data_Filmes.class);
                    long tableNativePtr = table.a;
                    q1_2.a_2 columnInfo = (q1_2.a_2) realm.j.a(Data_Filmes.class);
                    long pkColumnIndex = columnInfo.e;
                    while (iterator.hasNext()) {
                        Data_Filmes Data_Filmes = (Data_Filmes) iterator.next();
                        if (cache.containsKey(Data_Filmes)) {
                            continue;
                        }
                        if ((Data_Filmes instanceof RealmObjectProxy) && !RealmObject.isFrozen(Data_Filmes) && ((RealmObjectProxy) Data_Filmes).b().e != null && ((RealmObjectProxy) Data_Filmes).b().e.c.c.equals(realm.c.c)) {
                            cache.put(Data_Filmes, (((RealmObjectProxy) Data_Filmes).b().c.L()));
                            continue;
                        }
                        long row;
                        Object primaryKeyValue = Data_Filmes.realmGet$id();

                        if (primaryKeyValue != null) {
                            row = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, Data_Filmes.realmGet$id());
                        } else {
                            row = -1;
                        }

                        if (row == -1) {
                            row = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, Data_Filmes.realmGet$id());
                        }
                        cache.put(Data_Filmes, row);
                        // Seventeen non-key columns f to v: stream_id (g) is a long, isMovie (p)
                        // and isFavorite (r) are booleans, and the other fourteen are nullable
                        // strings.
                        String realmGet$name = Data_Filmes.realmGet$name();
                        if (realmGet$name != null) {
                            Table.nativeSetString(tableNativePtr, columnInfo.f, row, realmGet$name, false);
                        } else {
                            Table.nativeSetNull(tableNativePtr, columnInfo.f, row, false);
                        }
                        Table.nativeSetLong(tableNativePtr, columnInfo.g, row, Data_Filmes.realmGet$stream_id(), false);
                        String realmGet$stream_icon = Data_Filmes.realmGet$stream_icon();
                        if (realmGet$stream_icon != null) {
                            Table.nativeSetString(tableNativePtr, columnInfo.h, row, realmGet$stream_icon, false);
                        } else {
                            Table.nativeSetNull(tableNativePtr, columnInfo.h, row, false);
                        }
                        String realmGet$rating = Data_Filmes.realmGet$rating();
                        if (realmGet$rating != null) {
                            Table.nativeSetString(tableNativePtr, columnInfo.i, row, realmGet$rating, false);
                        } else {
                            Table.nativeSetNull(tableNativePtr, columnInfo.i, row, false);
                        }
                        String realmGet$num = Data_Filmes.realmGet$num();
                        if (realmGet$num != null) {
                            Table.nativeSetString(tableNativePtr, columnInfo.j, row, realmGet$num, false);
                        } else {
                            Table.nativeSetNull(tableNativePtr, columnInfo.j, row, false);
                        }
                        // Here category_id is a String set with nativeSetString, unlike the long
                        // category_id of Series and Data_Series.
                        String realmGet$category_id = Data_Filmes.realmGet$category_id();
                        if (realmGet$category_id != null) {
                            Table.nativeSetString(tableNativePtr, columnInfo.k, row, realmGet$category_id, false);
                        } else {
                            Table.nativeSetNull(tableNativePtr, columnInfo.k, row, false);
                        }
                        String realmGet$category_name = Data_Filmes.realmGet$category_name();
                        if (realmGet$category_name != null) {
                            Table.nativeSetString(tableNativePtr, columnInfo.l, row, realmGet$category_name, false);
                        } else {
                            Table.nativeSetNull(tableNativePtr, columnInfo.l, row, false);
                        }
                        String realmGet$added = Data_Filmes.realmGet$added();
                        if (realmGet$added != null) {
                            Table.nativeSetString(tableNativePtr, columnInfo.m, row, realmGet$added, false);
                        } else {
                            Table.nativeSetNull(tableNativePtr, columnInfo.m, row, false);
                        }
                        String realmGet$container_extension = Data_Filmes.realmGet$container_extension();
                        if (realmGet$container_extension != null) {
                            Table.nativeSetString(tableNativePtr, columnInfo.n, row, realmGet$container_extension, false);
                        } else {
                            Table.nativeSetNull(tableNativePtr, columnInfo.n, row, false);
                        }
                        String realmGet$favorito = Data_Filmes.realmGet$favorito();
                        if (realmGet$favorito != null) {
                            Table.nativeSetString(tableNativePtr, columnInfo.o, row, realmGet$favorito, false);
                        } else {
                            Table.nativeSetNull(tableNativePtr, columnInfo.o, row, false);
                        }
                        // isMovie and isFavorite, in p and r, are the two boolean columns. They
                        // sit between string columns, so the letter order does not group columns
                        // by type.
                        Table.nativeSetBoolean(tableNativePtr, columnInfo.p, row, Data_Filmes.realmGet$isMovie(), false);
                        String realmGet$title = Data_Filmes.realmGet$title();
                        if (realmGet$title != null) {
                            Table.nativeSetString(tableNativePtr, columnInfo.q, row, realmGet$title, false);
                        } else {
                            Table.nativeSetNull(tableNativePtr, columnInfo.q, row, false);
                        }
                        Table.nativeSetBoolean(tableNativePtr, columnInfo.r, row, Data_Filmes.realmGet$isFavorite(), false);
                        String realmGet$logo = Data_Filmes.realmGet$logo();
                        if (realmGet$logo != null) {
                            Table.nativeSetString(tableNativePtr, columnInfo.s, row, realmGet$logo, false);
                        } else {
                            Table.nativeSetNull(tableNativePtr, columnInfo.s, row, false);
                        }
                        String realmGet$url = Data_Filmes.realmGet$url();
                        if (realmGet$url != null) {
                            Table.nativeSetString(tableNativePtr, columnInfo.t, row, realmGet$url, false);
                        } else {
                            Table.nativeSetNull(tableNativePtr, columnInfo.t, row, false);
                        }
                        String realmGet$plot = Data_Filmes.realmGet$plot();
                        if (realmGet$plot != null) {
                            Table.nativeSetString(tableNativePtr, columnInfo.u, row, realmGet$plot, false);
                        } else {
                            Table.nativeSetNull(tableNativePtr, columnInfo.u, row, false);
                        }
                        // busca in column v is the last Data_Filmes column, so the loop body ends
                        // after it.
                        String realmGet$busca = Data_Filmes.realmGet$busca();
                        if (realmGet$busca != null) {
                            Table.nativeSetString(tableNativePtr, columnInfo.v, row, realmGet$busca, false);
                        } else {
                            Table.nativeSetNull(tableNativePtr, columnInfo.v, row, false);
                        }
                    }
                } else if (clazz.equals(Data_Favoritos.class)) {
                    Table table = realm.B(Data_Favoritos.class);
                    long tableNativePtr = table.a;
                    o1_2.a_2 columnInfo = (o1_2.a_2) realm.j.a(Data_Favoritos.class);
                    long pkColumnIndex = columnInfo.e;
                    while (iterator.hasNext()) {
                        Data_Favoritos Data_Favoritos = (Data_Favoritos) iterator.next();
                        if (cache.containsKey(Data_Favoritos)) {
                            continue;
                        }
                        if ((Data_Favoritos instanceof RealmObjectProxy) && !RealmObject.isFrozen(Data_Favoritos) && ((RealmObjectProxy) Data_Favoritos).b().e != null && ((RealmObjectProxy) Data_Favoritos).b().e.c.c.equals(realm.c.c)) {
                            cache.put(Data_Favoritos, (((RealmObjectProxy) Data_Favoritos).b().c.L()));
                            continue;
                        }
                        long row;
                        Object primaryKeyValue = Data_Favoritos.realmGet$id();

                        if (primaryKeyValue != null) {
                            row = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, Data_Favoritos.realmGet$id());
                        } else {
                            row = -1;
                        }

                        if (row == -1) {
                            row = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, Data_Favoritos.realmGet$id());
                        }
                        cache.put(Data_Favoritos, row);
                        // Two nullable strings, stream_id and type. stream_id is a String here, as
                        // in KeepWatching, unlike the long stream_id of Data_Filmes.
                        String realmGet$stream_id = Data_Favoritos.realmGet$stream_id();
                        if (realmGet$stream_id != null) {
                            Table.nativeSetString(tableNativePtr, columnInfo.f, row, realmGet$stream_id, false);
                        } else {
                            Table.nativeSetNull(tableNativePtr, columnInfo.f, row, false);
                        }
                        String realmGet$type = Data_Favoritos.realmGet$type();
                        if (realmGet$type != null) {
                            Table.nativeSetString(tableNativePtr, columnInfo.g, row, realmGet$type, false);
                        } else {
                            Table.nativeSetNull(tableNativePtr, columnInfo.g, row, false);
                        }
                    }
                } else if (clazz.equals(Data_EPG_Canais.class)) {
                    // For Data_EPG_Canais, Data_EPG, Data_Canais_Historico and Data_Canais, the
                    // remaining elements go to the paired type's static e. It receives the same
                    // iterator, so it continues from the second element, and the same cache that
                    // the first element was written with.
                    m1_2.e(realm, iterator, cache);
                } else if (clazz.equals(Data_EPG.class)) {
                    k1_2.e(realm, iterator, cache);
                } else if (clazz.equals(Data_Canais_Historico.class)) {
                    i1_2.e(realm, iterator, cache);
                } else if (clazz.equals(Data_Canais.class)) {
                    g1_2.e(realm, iterator, cache);
                } else if (clazz.equals(Categoria_Series.class)) {
                    Table table = realm.B(Categoria_Series.class);
                    long tableNativePtr = table.a;
                    e1_2.a_2 columnInfo = (e1_2.a_2) realm.j.a(Categoria_Series.class);
                    long pkColumnIndex = columnInfo.e;
                    while (iterator.hasNext()) {
                        Categoria_Series Categoria_Series = (Categoria_Series) iterator.next();
                        if (cache.containsKey(Categoria_Series)) {
                            continue;
                        }
                        if ((Categoria_Series instanceof RealmObjectProxy) && !RealmObject.isFrozen(Categoria_Series) && ((RealmObjectProxy) Categoria_Series).b().e != null && ((RealmObjectProxy) Categoria_Series).b().e.c.c.equals(realm.c.c)) {
                            cache.put(Categoria_Series, (((RealmObjectProxy) Categoria_Series).b().c.L()));
                            continue;
                        }
                        long row;
                        Object primaryKeyValue = Categoria_Series.realmGet$id();

                        if (primaryKeyValue != null) {
                            row = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, Categoria_Series.realmGet$id());
                        } else {
                            row = -1;
                        }

                        if (row == -1) {
                            row = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, Categoria_Series.realmGet$id());
                        }
                        cache.put(Categoria_Series, row);
                        // Both non-key columns, category_id and category_name, are nullable
                        // strings in f and g. Categoria_Series is the only category class written
                        // inline.
                        String realmGet$category_id = Categoria_Series.realmGet$category_id();
                        if (realmGet$category_id != null) {
                            Table.nativeSetString(tableNativePtr, columnInfo.f, row, realmGet$category_id, false);
                        } else {
                            Table.nativeSetNull(tableNativePtr, columnInfo.f, row, false);
                        }
                        String realmGet$category_name = Categoria_Series.realmGet$category_name();
                        if (realmGet$category_name != null) {
                            Table.nativeSetString(tableNativePtr, columnInfo.g, row, realmGet$category_name, false);
                        } else {
                            Table.nativeSetNull(tableNativePtr, columnInfo.g, row, false);
                        }
                    }
                } else if (clazz.equals(Categoria_Filmes.class)) {
                    // Categoria_Filmes, Categoria_Canais, Canais_PlayBack and App_Menu also pass
                    // the open iterator and the cache to their paired type's e.
                    c1_2.e(realm, iterator, cache);
                } else if (clazz.equals(Categoria_Canais.class)) {
                    a1_2.e(realm, iterator, cache);
                } else if (clazz.equals(Canais_PlayBack.class)) {
                    y0.e(realm, iterator, cache);
                } else {
                    if (!clazz.equals(App_Menu.class)) {
                        throw RealmProxyMediator.e(clazz);
                    }
                    w0.e(realm, iterator, cache);
                }
            }
        }
    }

    /**
     * Returns the constant true; no argument, field or branch affects it.
     */
    @Override
    public boolean n() {
        return true;
    }

    /**
     * Creates a new column info object of the paired type's nested a_2 from schemaInfo on each
     * call. Unlike m, it touches no context. A null clazz throws a NullPointerException with a
     * message, and an unknown class throws the exception built by RealmProxyMediator.e.
     */
    @Override
    public ColumnInfo b(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        if (clazz == null) {
            throw new NullPointerException("A class extending RealmObject must be provided");
        }
        if (clazz.equals(Series.class)) {
            // k and a cast the column info they obtain for Series to g2_2.a_2. The type created
            // here for each class must therefore be the one those casts name.
            return new g2_2.a_2(schemaInfo);
        } else if (clazz.equals(KeepWatching.class)) {
            return new e2_2.a_2(schemaInfo);
        } else if (clazz.equals(EpisodioWatched.class)) {
            return new c2_2.a_2(schemaInfo);
        } else if (clazz.equals(Desmembramento.class)) {
            return new a2_2.a_2(schemaInfo);
        } else if (clazz.equals(Data_Series.class)) {
            return new y1.a_2(schemaInfo);
        } else if (clazz.equals(Data_Radios.class)) {
            return new w1_2.a_2(schemaInfo);
        } else if (clazz.equals(Data_Historico_Vod.class)) {
            return new u1_2.a_2(schemaInfo);
        } else if (clazz.equals(Data_Historico.class)) {
            return new s1_2.a_2(schemaInfo);
        } else if (clazz.equals(Data_Filmes.class)) {
            return new q1_2.a_2(schemaInfo);
        } else if (clazz.equals(Data_Favoritos.class)) {
            return new o1_2.a_2(schemaInfo);
        } else if (clazz.equals(Data_EPG_Canais.class)) {
            return new m1_2.a_2(schemaInfo);
        } else if (clazz.equals(Data_EPG.class)) {
            return new k1_2.a_2(schemaInfo);
        } else if (clazz.equals(Data_Canais_Historico.class)) {
            return new i1_2.a_2(schemaInfo);
        } else if (clazz.equals(Data_Canais.class)) {
            return new g1_2.a_2(schemaInfo);
        } else if (clazz.equals(Categoria_Series.class)) {
            return new e1_2.a_2(schemaInfo);
        } else if (clazz.equals(Categoria_Filmes.class)) {
            return new c1_2.a_2(schemaInfo);
        } else if (clazz.equals(Categoria_Canais.class)) {
            return new a1_2.a_2(schemaInfo);
        } else if (clazz.equals(Canais_PlayBack.class)) {
            return new y0.a_2(schemaInfo);
        } else if (clazz.equals(App_Menu.class)) {
            return new w0.a_2(schemaInfo);
        } else {
            throw RealmProxyMediator.e(clazz);
        }
    }

    /**
     * Maps a name string back to its model class, the inverse of h. Null and empty strings both
     * throw NullPointerException with the same message. Any other unknown name throws
     * RealmException naming it, so "Foo" gives "'Foo' is not part of the schema for this Realm.".
     * Matching is exact and case-sensitive: "series" is rejected, while "Series" is accepted.
     */
    @Override
    public Class<? extends RealmModel> c(String className) {
        if (className == null) {
            throw new NullPointerException("A class extending RealmObject must be provided");
        }
        if (className.isEmpty()) {
            throw new NullPointerException("A class extending RealmObject must be provided");
        }
        if (className.equals("Series")) {
            return Series.class;
        } else if (className.equals("KeepWatching")) {
            return KeepWatching.class;
        } else if (className.equals("EpisodioWatched")) {
            return EpisodioWatched.class;
        } else if (className.equals("Desmembramento")) {
            return Desmembramento.class;
        } else if (className.equals("Data_Series")) {
            return Data_Series.class;
        } else if (className.equals("Data_Radios")) {
            return Data_Radios.class;
        } else if (className.equals("Data_Historico_Vod")) {
            return Data_Historico_Vod.class;
        } else if (className.equals("Data_Historico")) {
            return Data_Historico.class;
        } else if (className.equals("Data_Filmes")) {
            return Data_Filmes.class;
        } else if (className.equals("Data_Favoritos")) {
            return Data_Favoritos.class;
        } else if (className.equals("Data_EPG_Canais")) {
            return Data_EPG_Canais.class;
        } else if (className.equals("Data_EPG")) {
            return Data_EPG.class;
        } else if (className.equals("Data_Canais_Historico")) {
            return Data_Canais_Historico.class;
        } else if (className.equals("Data_Canais")) {
            return Data_Canais.class;
        } else if (className.equals("Categoria_Series")) {
            return Categoria_Series.class;
        } else if (className.equals("Categoria_Filmes")) {
            return Categoria_Filmes.class;
        } else if (className.equals("Categoria_Canais")) {
            return Categoria_Canais.class;
        } else if (className.equals("Canais_PlayBack")) {
            return Canais_PlayBack.class;
        } else if (className.equals("App_Menu")) {
            return App_Menu.class;
        } else {
            // String.format inserts className into the message exactly as given.
            throw new RealmException(String.format("'%s' is not part of the schema for this Realm.", className));
        }
    }

    /**
     * Copies an object into the realm and returns the object built for the resulting row. When
     * update is true and a row with its primary key exists, that row is rewritten instead. cache
     * maps each source object to its result, so a source met twice in one operation yields the
     * same object. The first eight classes run inline in four steps: same-realm shortcut, cache
     * hit, key search, build. The other eleven delegate to the paired type's static c.
     */
    @Override
    public <E extends RealmModel> E a(Realm realm, E newObject, boolean update, HashMap<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // As in j, an instance of RealmObjectProxy dispatches on its direct superclass rather than
        // on its own class.
        Class<RealmModel> clazz = (Class<RealmModel>) ((newObject instanceof RealmObjectProxy) ? newObject.getClass().getSuperclass() : newObject.getClass());
        if (clazz.equals(Series.class)) {
            // Column info is fetched before the shortcuts, so it is loaded even when the object
            // turns out to be returned unchanged.
            g2_2.a_2 columnInfo = (g2_2.a_2) realm.j.a(Series.class);
            Series object = (Series) newObject;
            // An object already managed by this Realm is returned unchanged
            if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                RealmObjectProxy proxy = (RealmObjectProxy) object;
                if (proxy.b().e != null) {
                    BaseRealm otherRealm = proxy.b().e;
                    // The b of the object's realm and of this realm are compared by reference. If
                    // they differ, IllegalArgumentException is thrown before any write, whatever
                    // the update flag.
                    if (otherRealm.b != realm.b) {
                        throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                    }
                    // When c.c of both realms is equal, the source object itself is returned, not
                    // a copy. An object from a realm with the same b but a different c.c goes on
                    // and is copied.
                    if (otherRealm.c.c.equals(realm.c.c)) {
                        return (E) clazz.cast(object);
                    }
                }
            }
            BaseRealm.RealmObjectContext objectContext = BaseRealm.i.get();
            // A cache hit returns the result already produced for this source earlier in the same
            // operation, so no second row or object is made for it.
            RealmObjectProxy cachedObject = cache.get(object);
            if (cachedObject != null) {
                return (E) clazz.cast((Series) cachedObject);
            }
            // Updating is only possible when a row with the same primary key exists
            boolean canUpdate = false;
            // Stays null unless an existing row is found. In that case it becomes the object
            // returned at the end of the update path.
            g2_2 realmObject = null;
            if (update) {
                Table table = realm.B(Series.class);
                // table.c is given the key column e and id, and its result is compared with -1. A
                // result of -1 leaves canUpdate false, so the insert path runs even though update
                // was requested.
                long objectKey = table.c(columnInfo.e, object.realmGet$id());
                if (objectKey != -1L) {
                    try {
                        // The context receives the found row from table.n before the constructor
                        // runs, and a is called in finally. The new object goes into the cache
                        // before any field is written.
                        objectContext.b(realm, table.n(objectKey), columnInfo, Collections.emptyList());
                        realmObject = new g2_2();
                        cache.put(object, realmObject);
                    } finally {
                        objectContext.a();
                    }
                    // canUpdate becomes true only after the finally block. If construction throws,
                    // the exception leaves the method and the builder is never reached.
                    canUpdate = true;
                }
            }
            // Insert path, taken when update is false or no row holds this key.
            if (!canUpdate) {
                RealmObjectProxy cachedCopy = cache.get(object);
                if (cachedCopy != null) {
                    return (E) clazz.cast((Series) cachedCopy);
                }
                Table table = realm.B(Series.class);
                // flags go to the builder for this row. The key is set through builder.c on column
                // e along with every other field; strings go through builder.g.
                OsObjectBuilder builder = new OsObjectBuilder(table, flags);
                builder.c(columnInfo.e, object.realmGet$id());
                builder.g(columnInfo.f, object.realmGet$name());
                builder.c(columnInfo.g, object.realmGet$series_id());
                builder.g(columnInfo.h, object.realmGet$cover());
                builder.g(columnInfo.i, object.realmGet$plot());
                builder.g(columnInfo.j, object.realmGet$url());
                builder.c(columnInfo.k, object.realmGet$category_id());
                builder.g(columnInfo.l, object.realmGet$favorito());
                // builder.h yields the UncheckedRow that the object below is built around.
                UncheckedRow row = builder.h();
                BaseRealm.RealmObjectContext copyContext = BaseRealm.i.get();
                // The copy is constructed between b and a and enters the cache only after
                // construction, so a failed constructor leaves no cache entry.
                copyContext.b(realm, row, realm.j.a(Series.class), Collections.emptyList());
                g2_2 copy = new g2_2();
                copyContext.a();
                cache.put(object, copy);
                return (E) clazz.cast(copy);
            }
            // Update path: the builder receives every field again and is finished with l instead
            // of h. The method returns the object built for the found row, not a new one.
            Table table = realm.B(Series.class);
            OsObjectBuilder builder = new OsObjectBuilder(table, flags);
            builder.c(columnInfo.e, object.realmGet$id());
            builder.g(columnInfo.f, object.realmGet$name());
            builder.c(columnInfo.g, object.realmGet$series_id());
            builder.g(columnInfo.h, object.realmGet$cover());
            builder.g(columnInfo.i, object.realmGet$plot());
            builder.g(columnInfo.j, object.realmGet$url());
            builder.c(columnInfo.k, object.realmGet$category_id());
            builder.g(columnInfo.l, object.realmGet$favorito());
            builder.l();
            return (E) clazz.cast(realmObject);
        } else if (clazz.equals(KeepWatching.class)) {
            // Same four steps as Series; only the fields differ. stream_id, type and season go
            // through builder.g, and position goes through builder.c.
            e2_2.a_2 columnInfo = (e2_2.a_2) realm.j.a(KeepWatching.class);
            KeepWatching object = (KeepWatching) newObject;
            if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                RealmObjectProxy proxy = (RealmObjectProxy) object;
                if (proxy.b().e != null) {
                    BaseRealm otherRealm = proxy.b().e;
                    if (otherRealm.b != realm.b) {
                        throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                    }
                    if (otherRealm.c.c.equals(realm.c.c)) {
                        return (E) clazz.cast(object);
                    }
                }
            }
            BaseRealm.RealmObjectContext objectContext = BaseRealm.i.get();
            RealmObjectProxy cachedObject = cache.get(object);
            if (cachedObject != null) {
                return (E) clazz.cast((KeepWatching) cachedObject);
            }
            boolean canUpdate = false;
            e2_2 realmObject = null;
            if (update) {
                Table table = realm.B(KeepWatching.class);
                long objectKey = table.c(columnInfo.e, object.realmGet$id());
                if (objectKey != -1L) {
                    try {
                        objectContext.b(realm, table.n(objectKey), columnInfo, Collections.emptyList());
                        realmObject = new e2_2();
                        cache.put(object, realmObject);
                    } finally {
                        objectContext.a();
                    }
                    canUpdate = true;
                }
            }
            if (!canUpdate) {
                RealmObjectProxy cachedCopy = cache.get(object);
                if (cachedCopy != null) {
                    return (E) clazz.cast((KeepWatching) cachedCopy);
                }
                Table table = realm.B(KeepWatching.class);
                OsObjectBuilder builder = new OsObjectBuilder(table, flags);
                builder.c(columnInfo.e, object.realmGet$id());
                builder.g(columnInfo.f, object.realmGet$stream_id());
                builder.g(columnInfo.g, object.realmGet$type());
                builder.c(columnInfo.h, object.realmGet$position());
                builder.g(columnInfo.i, object.realmGet$season());
                UncheckedRow row = builder.h();
                BaseRealm.RealmObjectContext copyContext = BaseRealm.i.get();
                copyContext.b(realm, row, realm.j.a(KeepWatching.class), Collections.emptyList());
                e2_2 copy = new e2_2();
                copyContext.a();
                cache.put(object, copy);
                return (E) clazz.cast(copy);
            }
            Table table = realm.B(KeepWatching.class);
            OsObjectBuilder builder = new OsObjectBuilder(table, flags);
            builder.c(columnInfo.e, object.realmGet$id());
            builder.g(columnInfo.f, object.realmGet$stream_id());
            builder.g(columnInfo.g, object.realmGet$type());
            builder.c(columnInfo.h, object.realmGet$position());
            builder.g(columnInfo.i, object.realmGet$season());
            builder.l();
            return (E) clazz.cast(realmObject);
        } else if (clazz.equals(EpisodioWatched.class)) {
            // Only the key and name pass through the builder, in both the insert list and the
            // update list.
            c2_2.a_2 columnInfo = (c2_2.a_2) realm.j.a(EpisodioWatched.class);
            EpisodioWatched object = (EpisodioWatched) newObject;
            if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                RealmObjectProxy proxy = (RealmObjectProxy) object;
                if (proxy.b().e != null) {
                    BaseRealm otherRealm = proxy.b().e;
                    if (otherRealm.b != realm.b) {
                        throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                    }
                    if (otherRealm.c.c.equals(realm.c.c)) {
                        return (E) clazz.cast(object);
                    }
                }
            }
            BaseRealm.RealmObjectContext objectContext = BaseRealm.i.get();
            RealmObjectProxy cachedObject = cache.get(object);
            if (cachedObject != null) {
                return (E) clazz.cast((EpisodioWatched) cachedObject);
            }
            boolean canUpdate = false;
            c2_2 realmObject = null;
            if (update) {
                Table table = realm.B(EpisodioWatched.class);
                long objectKey = table.c(columnInfo.e, object.realmGet$id());
                if (objectKey != -1L) {
                    try {
                        objectContext.b(realm, table.n(objectKey), columnInfo, Collections.emptyList());
                        realmObject = new c2_2();
                        cache.put(object, realmObject);
                    } finally {
                        objectContext.a();
                    }
                    canUpdate = true;
                }
            }
            if (!canUpdate) {
                RealmObjectProxy cachedCopy = cache.get(object);
                if (cachedCopy != null) {
                    return (E) clazz.cast((EpisodioWatched) cachedCopy);
                }
                Table table = realm.B(EpisodioWatched.class);
                OsObjectBuilder builder = new OsObjectBuilder(table, flags);
                builder.c(columnInfo.e, object.realmGet$id());
                builder.g(columnInfo.f, object.realmGet$name());
                UncheckedRow row = builder.h();
                BaseRealm.RealmObjectContext copyContext = BaseRealm.i.get();
                copyContext.b(realm, row, realm.j.a(EpisodioWatched.class), Collections.emptyList());
                c2_2 copy = new c2_2();
                copyContext.a();
                cache.put(object, copy);
                return (E) clazz.cast(copy);
            }
            Table table = realm.B(EpisodioWatched.class);
            OsObjectBuilder builder = new OsObjectBuilder(table, flags);
            builder.c(columnInfo.e, object.realmGet$id());
            builder.g(columnInfo.f, object.realmGet$name());
            builder.l();
            return (E) clazz.cast(realmObject);
        } else if (clazz.equals(Desmembramento.class)) {
            // Same flow as EpisodioWatched, but against Desmembramento's own table, so key
            // searches here never see EpisodioWatched rows.
            a2_2.a_2 columnInfo = (a2_2.a_2) realm.j.a(Desmembramento.class);
            Desmembramento object = (Desmembramento) newObject;
            if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                RealmObjectProxy proxy = (RealmObjectProxy) object;
                if (proxy.b().e != null) {
                    BaseRealm otherRealm = proxy.b().e;
                    if (otherRealm.b != realm.b) {
                        throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                    }
                    if (otherRealm.c.c.equals(realm.c.c)) {
                        return (E) clazz.cast(object);
                    }
                }
            }
            BaseRealm.RealmObjectContext objectContext = BaseRealm.i.get();
            RealmObjectProxy cachedObject = cache.get(object);
            if (cachedObject != null) {
                return (E) clazz.cast((Desmembramento) cachedObject);
            }
            boolean canUpdate = false;
            a2_2 realmObject = null;
            if (update) {
                Table table = realm.B(Desmembramento.class);
                long objectKey = table.c(columnInfo.e, object.realmGet$id());
                if (objectKey != -1L) {
                    try {
                        objectContext.b(realm, table.n(objectKey), columnInfo, Collections.emptyList());
                        realmObject = new a2_2();
                        cache.put(object, realmObject);
                    } finally {
                        objectContext.a();
                    }
                    canUpdate = true;
                }
            }
            if (!canUpdate) {
                RealmObjectProxy cachedCopy = cache.get(object);
                if (cachedCopy != null) {
                    return (E) clazz.cast((Desmembramento) cachedCopy);
                }
                Table table = realm.B(Desmembramento.class);
                OsObjectBuilder builder = new OsObjectBuilder(table, flags);
                builder.c(columnInfo.e, object.realmGet$id());
                builder.g(columnInfo.f, object.realmGet$name());
                UncheckedRow row = builder.h();
                BaseRealm.RealmObjectContext copyContext = BaseRealm.i.get();
                copyContext.b(realm, row, realm.j.a(Desmembramento.class), Collections.emptyList());
                a2_2 copy = new a2_2();
                copyContext.a();
                cache.put(object, copy);
                return (E) clazz.cast(copy);
            }
            Table table = realm.B(Desmembramento.class);
            OsObjectBuilder builder = new OsObjectBuilder(table, flags);
            builder.c(columnInfo.e, object.realmGet$id());
            builder.g(columnInfo.f, object.realmGet$name());
            builder.l();
            return (E) clazz.cast(realmObject);
        } else if (clazz.equals(Data_Series.class)) {
            // All twenty columns e to x go to the builder in both paths. builder.a carries the
            // isSerie boolean, builder.c the key and the two long fields, and builder.g the
            // sixteen strings.
            y1.a_2 columnInfo = (y1.a_2) realm.j.a(Data_Series.class);
            Data_Series object = (Data_Series) newObject;
            if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                RealmObjectProxy proxy = (RealmObjectProxy) object;
                if (proxy.b().e != null) {
                    BaseRealm otherRealm = proxy.b().e;
                    if (otherRealm.b != realm.b) {
                        throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                    }
                    if (otherRealm.c.c.equals(realm.c.c)) {
                        return (E) clazz.cast(object);
                    }
                }
            }
            BaseRealm.RealmObjectContext objectContext = BaseRealm.i.get();
            RealmObjectProxy cachedObject = cache.get(object);
            if (cachedObject != null) {
                return (E) clazz.cast((Data_Series) cachedObject);
            }
            boolean canUpdate = false;
            y1 realmObject = null;
            if (update) {
                Table table = realm.B(Data_Series.class);
                long objectKey = table.c(columnInfo.e, object.realmGet$id());
                if (objectKey != -1L) {
                    try {
                        objectContext.b(realm, table.n(objectKey), columnInfo, Collections.emptyList());
                        realmObject = new y1();
                        cache.put(object, realmObject);
                    } finally {
                        objectContext.a();
                    }
                    canUpdate = true;
                }
            }
            if (!canUpdate) {
                RealmObjectProxy cachedCopy = cache.get(object);
                if (cachedCopy != null) {
                    return (E) clazz.cast((Data_Series) cachedCopy);
                }
                Table table = realm.B(Data_Series.class);
                OsObjectBuilder builder = new OsObjectBuilder(table, flags);
                builder.c(columnInfo.e, object.realmGet$id());
                builder.g(columnInfo.f, object.realmGet$name());
                builder.c(columnInfo.g, object.realmGet$series_id());
                builder.g(columnInfo.h, object.realmGet$cover());
                builder.g(columnInfo.i, object.realmGet$plot());
                builder.g(columnInfo.j, object.realmGet$url());
                builder.c(columnInfo.k, object.realmGet$category_id());
                builder.g(columnInfo.l, object.realmGet$category_name());
                builder.g(columnInfo.m, object.realmGet$favorito());
                builder.a(columnInfo.n, object.realmGet$isSerie());
                builder.g(columnInfo.o, object.realmGet$cast());
                builder.g(columnInfo.p, object.realmGet$genre());
                builder.g(columnInfo.q, object.realmGet$director());
                builder.g(columnInfo.r, object.realmGet$relaseDate());
                builder.g(columnInfo.s, object.realmGet$youtube_trailer());
                builder.g(columnInfo.t, object.realmGet$episode_run_time());
                builder.g(columnInfo.u, object.realmGet$backdrop_path());
                builder.g(columnInfo.v, object.realmGet$rating());
                builder.g(columnInfo.w, object.realmGet$ReleaseDate());
                builder.g(columnInfo.x, object.realmGet$Last_modified());
                UncheckedRow row = builder.h();
                BaseRealm.RealmObjectContext copyContext = BaseRealm.i.get();
                copyContext.b(realm, row, realm.j.a(Data_Series.class), Collections.emptyList());
                y1 copy = new y1();
                copyContext.a();
                cache.put(object, copy);
                return (E) clazz.cast(copy);
            }
            // The update list repeats the insert list column for column. A column added to only
            // one of them would be set only on insert or only on update.
            Table table = realm.B(Data_Series.class);
            OsObjectBuilder builder = new OsObjectBuilder(table, flags);
            builder.c(columnInfo.e, object.realmGet$id());
            builder.g(columnInfo.f, object.realmGet$name());
            builder.c(columnInfo.g, object.realmGet$series_id());
            builder.g(columnInfo.h, object.realmGet$cover());
            builder.g(columnInfo.i, object.realmGet$plot());
            builder.g(columnInfo.j, object.realmGet$url());
            builder.c(columnInfo.k, object.realmGet$category_id());
            builder.g(columnInfo.l, object.realmGet$category_name());
            builder.g(columnInfo.m, object.realmGet$favorito());
            builder.a(columnInfo.n, object.realmGet$isSerie());
            builder.g(columnInfo.o, object.realmGet$cast());
            builder.g(columnInfo.p, object.realmGet$genre());
            builder.g(columnInfo.q, object.realmGet$director());
            builder.g(columnInfo.r, object.realmGet$relaseDate());
            builder.g(columnInfo.s, object.realmGet$youtube_trailer());
            builder.g(columnInfo.t, object.realmGet$episode_run_time());
            builder.g(columnInfo.u, object.realmGet$backdrop_path());
            builder.g(columnInfo.v, object.realmGet$rating());
            builder.g(columnInfo.w, object.realmGet$ReleaseDate());
            builder.g(columnInfo.x, object.realmGet$Last_modified());
            builder.l();
            return (E) clazz.cast(realmObject);
        } else if (clazz.equals(Data_Radios.class)) {
            // Five columns, e to i; every non-key column goes through builder.g.
            w1_2.a_2 columnInfo = (w1_2.a_2) realm.j.a(Data_Radios.class);
            Data_Radios object = (Data_Radios) newObject;
            if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                RealmObjectProxy proxy = (RealmObjectProxy) object;
                if (proxy.b().e != null) {
                    BaseRealm otherRealm = proxy.b().e;
                    if (otherRealm.b != realm.b) {
                        throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                    }
                    if (otherRealm.c.c.equals(realm.c.c)) {
                        return (E) clazz.cast(object);
                    }
                }
            }
            BaseRealm.RealmObjectContext objectContext = BaseRealm.i.get();
            RealmObjectProxy cachedObject = cache.get(object);
            if (cachedObject != null) {
                return (E) clazz.cast((Data_Radios) cachedObject);
            }
            boolean canUpdate = false;
            w1_2 realmObject = null;
            if (update) {
                Table table = realm.B(Data_Radios.class);
                long objectKey = table.c(columnInfo.e, object.realmGet$id());
                if (objectKey != -1L) {
                    try {
                        objectContext.b(realm, table.n(objectKey), columnInfo, Collections.emptyList());
                        realmObject = new w1_2();
                        cache.put(object, realmObject);
                    } finally {
                        objectContext.a();
                    }
                    canUpdate = true;
                }
            }
            if (!canUpdate) {
                RealmObjectProxy cachedCopy = cache.get(object);
                if (cachedCopy != null) {
                    return (E) clazz.cast((Data_Radios) cachedCopy);
                }
                Table table = realm.B(Data_Radios.class);
                OsObjectBuilder builder = new OsObjectBuilder(table, flags);
                builder.c(columnInfo.e, object.realmGet$id());
                builder.g(columnInfo.f, object.realmGet$stream_url());
                builder.g(columnInfo.g, object.realmGet$stream_id());
                builder.g(columnInfo.h, object.realmGet$stream_icon());
                builder.g(columnInfo.i, object.realmGet$name());
                UncheckedRow row = builder.h();
                BaseRealm.RealmObjectContext copyContext = BaseRealm.i.get();
                copyContext.b(realm, row, realm.j.a(Data_Radios.class), Collections.emptyList());
                w1_2 copy = new w1_2();
                copyContext.a();
                cache.put(object, copy);
                return (E) clazz.cast(copy);
            }
            Table table = realm.B(Data_Radios.class);
            OsObjectBuilder builder = new OsObjectBuilder(table, flags);
            builder.c(columnInfo.e, object.realmGet$id());
            builder.g(columnInfo.f, object.realmGet$stream_url());
            builder.g(columnInfo.g, object.realmGet$stream_id());
            builder.g(columnInfo.h, object.realmGet$stream_icon());
            builder.g(columnInfo.i, object.realmGet$name());
            builder.l();
            return (E) clazz.cast(realmObject);
        } else if (clazz.equals(Data_Historico_Vod.class)) {
            // lastPosition and data go through builder.d, and chid and the key through builder.c,
            // identically in the insert and update lists.
            u1_2.a_2 columnInfo = (u1_2.a_2) realm.j.a(Data_Historico_Vod.class);
            Data_Historico_Vod object = (Data_Historico_Vod) newObject;
            if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                RealmObjectProxy proxy = (RealmObjectProxy) object;
                if (proxy.b().e != null) {
                    BaseRealm otherRealm = proxy.b().e;
                    if (otherRealm.b != realm.b) {
                        throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                    }
                    if (otherRealm.c.c.equals(realm.c.c)) {
                        return (E) clazz.cast(object);
                    }
                }
            }
            BaseRealm.RealmObjectContext objectContext = BaseRealm.i.get();
            RealmObjectProxy cachedObject = cache.get(object);
            if (cachedObject != null) {
                return (E) clazz.cast((Data_Historico_Vod) cachedObject);
            }
            boolean canUpdate = false;
            u1_2 realmObject = null;
            if (update) {
                Table table = realm.B(Data_Historico_Vod.class);
                long objectKey = table.c(columnInfo.e, object.realmGet$id());
                if (objectKey != -1L) {
                    try {
                        objectContext.b(realm, table.n(objectKey), columnInfo, Collections.emptyList());
                        realmObject = new u1_2();
                        cache.put(object, realmObject);
                    } finally {
                        objectContext.a();
                    }
                    canUpdate = true;
                }
            }
            if (!canUpdate) {
                RealmObjectProxy cachedCopy = cache.get(object);
                if (cachedCopy != null) {
                    return (E) clazz.cast((Data_Historico_Vod) cachedCopy);
                }
                Table table = realm.B(Data_Historico_Vod.class);
                OsObjectBuilder builder = new OsObjectBuilder(table, flags);
                builder.c(columnInfo.e, object.realmGet$id());
                builder.g(columnInfo.f, object.realmGet$name());
                builder.g(columnInfo.g, object.realmGet$subId());
                builder.g(columnInfo.h, object.realmGet$url());
                builder.g(columnInfo.i, object.realmGet$subTitle());
                builder.g(columnInfo.j, object.realmGet$type());
                builder.d(columnInfo.k, object.realmGet$lastPosition());
                builder.d(columnInfo.l, object.realmGet$data());
                builder.c(columnInfo.m, object.realmGet$chid());
                UncheckedRow row = builder.h();
                BaseRealm.RealmObjectContext copyContext = BaseRealm.i.get();
                copyContext.b(realm, row, realm.j.a(Data_Historico_Vod.class), Collections.emptyList());
                u1_2 copy = new u1_2();
                copyContext.a();
                cache.put(object, copy);
                return (E) clazz.cast(copy);
            }
            Table table = realm.B(Data_Historico_Vod.class);
            OsObjectBuilder builder = new OsObjectBuilder(table, flags);
            builder.c(columnInfo.e, object.realmGet$id());
            builder.g(columnInfo.f, object.realmGet$name());
            builder.g(columnInfo.g, object.realmGet$subId());
            builder.g(columnInfo.h, object.realmGet$url());
            builder.g(columnInfo.i, object.realmGet$subTitle());
            builder.g(columnInfo.j, object.realmGet$type());
            builder.d(columnInfo.k, object.realmGet$lastPosition());
            builder.d(columnInfo.l, object.realmGet$data());
            builder.c(columnInfo.m, object.realmGet$chid());
            builder.l();
            return (E) clazz.cast(realmObject);
        } else if (clazz.equals(Data_Historico.class)) {
            // Same columns and builder calls as Data_Historico_Vod, but against Data_Historico's
            // own table, so the two never share a key search.
            s1_2.a_2 columnInfo = (s1_2.a_2) realm.j.a(Data_Historico.class);
            Data_Historico object = (Data_Historico) newObject;
            if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                RealmObjectProxy proxy = (RealmObjectProxy) object;
                if (proxy.b().e != null) {
                    BaseRealm otherRealm = proxy.b().e;
                    if (otherRealm.b != realm.b) {
                        throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                    }
                    if (otherRealm.c.c.equals(realm.c.c)) {
                        return (E) clazz.cast(object);
                    }
                }
            }
            BaseRealm.RealmObjectContext objectContext = BaseRealm.i.get();
            RealmObjectProxy cachedObject = cache.get(object);
            if (cachedObject != null) {
                return (E) clazz.cast((Data_Historico) cachedObject);
            }
            boolean canUpdate = false;
            s1_2 realmObject = null;
            if (update) {
                Table table = realm.B(Data_Historico.class);
                long objectKey = table.c(columnInfo.e, object.realmGet$id());
                if (objectKey != -1L) {
                    try {
                        objectContext.b(realm, table.n(objectKey), columnInfo, Collections.emptyList());
                        realmObject = new s1_2();
                        cache.put(object, realmObject);
                    } finally {
                        objectContext.a();
                    }
                    canUpdate = true;
                }
            }
            if (!canUpdate) {
                RealmObjectProxy cachedCopy = cache.get(object);
                if (cachedCopy != null) {
                    return (E) clazz.cast((Data_Historico) cachedCopy);
                }
                Table table = realm.B(Data_Historico.class);
                OsObjectBuilder builder = new OsObjectBuilder(table, flags);
                builder.c(columnInfo.e, object.realmGet$id());
                builder.g(columnInfo.f, object.realmGet$name());
                builder.g(columnInfo.g, object.realmGet$subId());
                builder.g(columnInfo.h, object.realmGet$url());
                builder.g(columnInfo.i, object.realmGet$subTitle());
                builder.g(columnInfo.j, object.realmGet$type());
                builder.d(columnInfo.k, object.realmGet$lastPosition());
                builder.d(columnInfo.l, object.realmGet$data());
                builder.c(columnInfo.m, object.realmGet$chid());
                UncheckedRow row = builder.h();
                BaseRealm.RealmObjectContext copyContext = BaseRealm.i.get();
                copyContext.b(realm, row, realm.j.a(Data_Historico.class), Collections.emptyList());
                s1_2 copy = new s1_2();
                copyContext.a();
                cache.put(object, copy);
                return (E) clazz.cast(copy);
            }
            Table table = realm.B(Data_Historico.class);
            OsObjectBuilder builder = new OsObjectBuilder(table, flags);
            builder.c(columnInfo.e, object.realmGet$id());
            builder.g(columnInfo.f, object.realmGet$name());
            builder.g(columnInfo.g, object.realmGet$subId());
            builder.g(columnInfo.h, object.realmGet$url());
            builder.g(columnInfo.i, object.realmGet$subTitle());
            builder.g(columnInfo.j, object.realmGet$type());
            builder.d(columnInfo.k, object.realmGet$lastPosition());
            builder.d(columnInfo.l, object.realmGet$data());
            builder.c(columnInfo.m, object.realmGet$chid());
            builder.l();
            return (E) clazz.cast(realmObject);
        } else if (clazz.equals(Data_Filmes.class)) {
            // From Data_Filmes on, the whole copy-or-update logic sits in the paired type's static
            // c. It receives the column info cast here, the source object, update, the cache and
            // flags, and its result is cast to clazz before returning.
            return (E) clazz.cast(q1_2.c(realm, (q1_2.a_2) realm.j.a(Data_Filmes.class),
                    (Data_Filmes) newObject, update, cache, flags));
        } else if (clazz.equals(Data_Favoritos.class)) {
            return (E) clazz.cast(o1_2.c(realm, (o1_2.a_2) realm.j.a(Data_Favoritos.class),
                    (Data_Favoritos) newObject, update, cache, flags));
        } else if (clazz.equals(Data_EPG_Canais.class)) {
            return (E) clazz.cast(m1_2.c(realm, (m1_2.a_2) realm.j.a(Data_EPG_Canais.class),
                    (Data_EPG_Canais) newObject, update, cache, flags));
        } else if (clazz.equals(Data_EPG.class)) {
            return (E) clazz.cast(k1_2.c(realm, (k1_2.a_2) realm.j.a(Data_EPG.class),
                    (Data_EPG) newObject, update, cache, flags));
        } else if (clazz.equals(Data_Canais_Historico.class)) {
            return (E) clazz.cast(i1_2.c(realm, (i1_2.a_2) realm.j.a(Data_Canais_Historico.class),
                    (Data_Canais_Historico) newObject, update, cache, flags));
        } else if (clazz.equals(Data_Canais.class)) {
            return (E) clazz.cast(g1_2.c(realm, (g1_2.a_2) realm.j.a(Data_Canais.class),
                    (Data_Canais) newObject, update, cache, flags));
        } else if (clazz.equals(Categoria_Series.class)) {
            return (E) clazz.cast(e1_2.c(realm, (e1_2.a_2) realm.j.a(Categoria_Series.class),
                    (Categoria_Series) newObject, update, cache, flags));
        } else if (clazz.equals(Categoria_Filmes.class)) {
            return (E) clazz.cast(c1_2.c(realm, (c1_2.a_2) realm.j.a(Categoria_Filmes.class),
                    (Categoria_Filmes) newObject, update, cache, flags));
        } else if (clazz.equals(Categoria_Canais.class)) {
            return (E) clazz.cast(a1_2.c(realm, (a1_2.a_2) realm.j.a(Categoria_Canais.class),
                    (Categoria_Canais) newObject, update, cache, flags));
        } else if (clazz.equals(Canais_PlayBack.class)) {
            return (E) clazz.cast(y0.c(realm, (y0.a_2) realm.j.a(Canais_PlayBack.class),
                    (Canais_PlayBack) newObject, update, cache, flags));
        } else if (clazz.equals(App_Menu.class)) {
            // App_Menu is the last branch; any other class ends in the exception from
            // RealmProxyMediator.e.
            return (E) clazz.cast(w0.c(realm, (w0.a_2) realm.j.a(App_Menu.class),
                    (App_Menu) newObject, update, cache, flags));
        } else {
            throw RealmProxyMediator.e(clazz);
        }
    }

    /**
     * Returns false for each of the 19 classes and throws for any other, so the call also acts as
     * a membership check. It matches with equals, so a subclass of a listed class throws rather
     * than returning false, unlike in i.
     */
    @Override
    public <E extends RealmModel> boolean l(Class<E> clazz) {
        if (clazz.equals(Series.class)) {
            return false;
        } else if (clazz.equals(KeepWatching.class)) {
            return false;
        } else if (clazz.equals(EpisodioWatched.class)) {
            return false;
        } else if (clazz.equals(Desmembramento.class)) {
            return false;
        } else if (clazz.equals(Data_Series.class)) {
            return false;
        } else if (clazz.equals(Data_Radios.class)) {
            return false;
        } else if (clazz.equals(Data_Historico_Vod.class)) {
            return false;
        } else if (clazz.equals(Data_Historico.class)) {
            return false;
        } else if (clazz.equals(Data_Filmes.class)) {
            return false;
        } else if (clazz.equals(Data_Favoritos.class)) {
            return false;
        } else if (clazz.equals(Data_EPG_Canais.class)) {
            return false;
        } else if (clazz.equals(Data_EPG.class)) {
            return false;
        } else if (clazz.equals(Data_Canais_Historico.class)) {
            return false;
        } else if (clazz.equals(Data_Canais.class)) {
            return false;
        } else if (clazz.equals(Categoria_Series.class)) {
            return false;
        } else if (clazz.equals(Categoria_Filmes.class)) {
            return false;
        } else if (clazz.equals(Categoria_Canais.class)) {
            return false;
        } else if (clazz.equals(Canais_PlayBack.class)) {
            return false;
        } else if (clazz.equals(App_Menu.class)) {
            return false;
        } else {
            throw RealmProxyMediator.e(clazz);
        }
    }
}

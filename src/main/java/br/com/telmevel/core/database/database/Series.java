/*
 * Realm model for one series row: an integer primary key plus text fields and two integer ids.
 * Each public getter and setter goes through a matching realmGet$ or realmSet$ method, and those
 * methods read or write the Java fields directly. For managed objects, Realm's generated proxy
 * subclass overrides the realmGet$/realmSet$ pair. Routing through them lets the same getter read
 * the stored row when the object is managed, and the plain field when it is unmanaged.
 */
package br.com.telmevel.core.database.database;

import io.realm.RealmObject;
import io.realm.br_com_telmevel_core_database_database_SeriesRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class Series extends RealmObject implements br_com_telmevel_core_database_database_SeriesRealmProxyInterface {
        /**
         * Primary key: Realm refuses or merges a second stored Series with the same id, depending
         * on the insert call used, so ids must be unique per row.
         */
        @PrimaryKey
        private int id;
        private String favorito;
        private String name;
        private String cover;
        private String plot;
        private String url;
        private int category_id;
        private int series_id;

        /**
         * Only proxy instances, the managed objects Realm builds, take this branch, which binds
         * the object to its Realm context. A plain new Series() skips it and stays an unmanaged
         * holder of field values.
         */
        public Series() {
                if (this instanceof RealmObjectProxy) {
                        ((RealmObjectProxy) this).realm$injectObjectContext();
                }
        }

        /**
         * Setters delegate to realmSet$ instead of assigning the field, so on a managed proxy the
         * write goes to the stored row; Realm requires such writes inside a write transaction.
         */
        public void setCategory_id(int category_id) {
                realmSet$category_id(category_id);
        }

        public void setCover(String cover) {
                realmSet$cover(cover);
        }

        public void setFavorito(String favorito) {
                realmSet$favorito(favorito);
        }

        public void setId(int id) {
                realmSet$id(id);
        }

        public void setName(String name) {
                realmSet$name(name);
        }

        public void setPlot(String plot) {
                realmSet$plot(plot);
        }

        public void setSeries_id(int series_id) {
                realmSet$series_id(series_id);
        }

        public void setUrl(String url) {
                realmSet$url(url);
        }

        public int getCategory_id() {
                return realmGet$category_id();
        }

        public String getCover() {
                return realmGet$cover();
        }

        public String getFavorito() {
                return realmGet$favorito();
        }

        public int getId() {
                return realmGet$id();
        }

        public String getName() {
                return realmGet$name();
        }

        public String getPlot() {
                return realmGet$plot();
        }

        public int getSeries_id() {
                return realmGet$series_id();
        }

        public String getUrl() {
                return realmGet$url();
        }

        /**
         * These bodies run only for unmanaged objects; a managed proxy overrides them to read the
         * stored column.
         */
        @Override
        public int realmGet$category_id() {
                return this.category_id;
        }

        @Override
        public String realmGet$cover() {
                return this.cover;
        }

        @Override
        public String realmGet$favorito() {
                return this.favorito;
        }

        @Override
        public int realmGet$id() {
                return this.id;
        }

        @Override
        public String realmGet$name() {
                return this.name;
        }

        @Override
        public String realmGet$plot() {
                return this.plot;
        }

        @Override
        public int realmGet$series_id() {
                return this.series_id;
        }

        @Override
        public String realmGet$url() {
                return this.url;
        }

        public void realmSet$category_id(int category_id) {
                this.category_id = category_id;
        }

        public void realmSet$cover(String cover) {
                this.cover = cover;
        }

        public void realmSet$favorito(String favorito) {
                this.favorito = favorito;
        }

        public void realmSet$id(int id) {
                this.id = id;
        }

        public void realmSet$name(String name) {
                this.name = name;
        }

        public void realmSet$plot(String plot) {
                this.plot = plot;
        }

        public void realmSet$series_id(int series_id) {
                this.series_id = series_id;
        }

        public void realmSet$url(String url) {
                this.url = url;
        }
}

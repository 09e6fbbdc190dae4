// Stand-in for the accessor interface Realm's annotation processor generates for the Series model.
package io.realm;

public interface br_com_telmevel_core_database_database_SeriesRealmProxyInterface {
    int realmGet$id();
    void realmSet$id(int value);
    String realmGet$name();
    void realmSet$name(String value);
    int realmGet$series_id();
    void realmSet$series_id(int value);
    String realmGet$cover();
    void realmSet$cover(String value);
    String realmGet$plot();
    void realmSet$plot(String value);
    String realmGet$url();
    void realmSet$url(String value);
    int realmGet$category_id();
    void realmSet$category_id(int value);
    String realmGet$favorito();
    void realmSet$favorito(String value);
}

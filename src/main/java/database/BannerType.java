/*
 * Carries one Banners table row between DatabaseHelper's banner insert, update and read methods.
 */
package database;

public class BannerType {
    public int banner_id;
    public int banner_goto;
    public String banner_name;
}

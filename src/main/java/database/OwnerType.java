/*
 * Holds the single Owner row that DatabaseHelper writes with _id 1 and reads back.
 */
package database;

public class OwnerType {
    public int _id;
    public String name;
    public String street;
    public String postcode;
    public String city;
    public String email;
    public String phonenumber;
    public String webUrl;
}

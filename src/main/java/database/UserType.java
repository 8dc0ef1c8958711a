/*
 * Holds the user row that DatabaseHelper stores in UserInfo at _pos 1.
 */
package database;

public class UserType {
    public int _id;
    public String name;
}

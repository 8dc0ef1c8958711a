/*
 * One ContentPage row, keyed by articalId, as DatabaseHelper stores and reads it.
 */
package database;

public class ContentType {
    public int articalId;
    public String data;
    public String title;
}

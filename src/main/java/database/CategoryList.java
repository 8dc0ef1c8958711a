/*
 * One CategoryList row; articalListId and id together form its primary key.
 */
package database;

public class CategoryList {
    public int articalListId;
    public int id;
    public String title;
    public String descr;
    public String image;
    public int list_order;
}

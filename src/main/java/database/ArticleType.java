/*
 * Holds one ArticleIdList row: a text type key mapped to an integer keyValue.
 */
package database;

public class ArticleType {
    public String type;
    public int keyValue;
}

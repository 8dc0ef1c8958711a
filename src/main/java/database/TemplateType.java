/*
 * Carries one Template row; the fields are in the table's column order, which GetTemplateInfo
 * reads by index.
 */
package database;

public class TemplateType {
    public int user_id;
    public String small_logo_top_left;
    public String banner_login_page;
    public String splash_screen;
    public String application_background_image;
    public String bg_color_menu_buttons;
    public String bg_color_button_top_right;
    public String text_color_application;
    public String address_card_logo;
}

/*
 * Carries the single ContactForm row; date and time fill the appointment_date and appointment_time
 * columns.
 */
package database;

public class ContactFormType {
    public int formtype;
    public String title;
    public String name;
    public String email;
    public String phone;
    public String model;
    public String date;
    public String time;
    public String message;
    public String submit;
    public String recivedlable;
}

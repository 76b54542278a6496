/*
 * Mutable contact entry with phone, address, email, a level, and English and Chinese names.
 */
package app.model;

public final class Contact {
    public String name;
    public String remark;
    public int level;
    public String phone;
    public String address;
    public String email;
    public String englishName;
    public String chineseName;
}

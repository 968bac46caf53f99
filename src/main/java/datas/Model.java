/*
 * Holds one record of a backend answer in a single flat class whose fields span books, users,
 * payments, questions and answers, so each screen reads only the getters it needs. Gson, which
 * ApiClient registers as its converter, maps each JSON key to the field of exactly the same name,
 * so the fields keep the server's snake_case spelling and renaming one stops that key from being
 * read. Only id, name and the like and view counts have setters. Every other field can only be
 * read from outside the class.
 */
package datas;

public class Model
{
    /**
     * Lists the two keys id and name, matching the id and name fields of this class.
     */
    public interface ProvinceKeys
    {
        String[] ALL_KEYS = {"id", "name"};
    }

    /**
     * When Gson fills an object and a key is absent, the int fields stay 0 and the String fields
     * stay null. A reader therefore cannot tell a missing count from a zero one, and it must check
     * text fields for null before using them.
     */
    private int id;
    private int isOwner;
    private int isWriter;
    private int isFree;
    private int completed;
    private int book_count;
    private int wallet;
    private int price;
    private int percent;
    private int amount;
    private int like_count;
    private int user_like_count;
    private int view_count;
    private int user_view_count;
    private String result;
    private String name;
    private String user_name;
    private String image_link;
    private String link;
    private String writer;
    private String print_year;
    private String edit_number;
    private String title;
    private String field_of_study;
    private String section;
    private String province;
    private String verify_code;
    private String content;
    private String reply_content;
    private String reply_user_name;
    private String user_mobile;
    private String date;
    private String mobile;
    private String shabk;
    private String ref_id;

    public int getId()
    {
        return id;
    }

    /**
     * One of the five setters. Values changed through them live only in this object and are not
     * sent anywhere by the class itself.
     */
    public void setId(int id)
    {
        this.id = id;
    }

    public int getIsOwner()
    {
        return isOwner;
    }

    public int getIsWriter()
    {
        return isWriter;
    }

    public int getIsFree()
    {
        return isFree;
    }

    public int getCompleted()
    {
        return completed;
    }

    public int getBook_count()
    {
        return book_count;
    }

    public int getWallet()
    {
        return wallet;
    }

    public int getPrice()
    {
        return price;
    }

    public int getPercent()
    {
        return percent;
    }

    public int getAmount()
    {
        return amount;
    }

    public int getLike_count()
    {
        return like_count;
    }

    /**
     * Together with setUser_like_count, this lets a screen change a row's counts in place without
     * building a new Model.
     */
    public void setLike_count(int like_count)
    {
        this.like_count = like_count;
    }

    public int getUser_like_count()
    {
        return user_like_count;
    }

    public void setUser_like_count(int user_like_count)
    {
        this.user_like_count = user_like_count;
    }

    public int getView_count()
    {
        return view_count;
    }

    public int getUser_view_count()
    {
        return user_view_count;
    }

    public void setUser_view_count(int user_view_count)
    {
        this.user_view_count = user_view_count;
    }

    public String getResult()
    {
        return result;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getUser_name()
    {
        return user_name;
    }

    public String getImage_link()
    {
        return image_link;
    }

    public String getLink()
    {
        return link;
    }

    public String getWriter()
    {
        return writer;
    }

    public String getPrint_year()
    {
        return print_year;
    }

    public String getEdit_number()
    {
        return edit_number;
    }

    public String getTitle()
    {
        return title;
    }

    public String getField_of_study()
    {
        return field_of_study;
    }

    public String getSection()
    {
        return section;
    }

    public String getProvince()
    {
        return province;
    }

    public String getVerify_code()
    {
        return verify_code;
    }

    public String getContent()
    {
        return content;
    }

    public String getReply_content()
    {
        return reply_content;
    }

    public String getReply_user_name()
    {
        return reply_user_name;
    }

    public String getUser_mobile()
    {
        return user_mobile;
    }

    public String getDate()
    {
        return date;
    }

    public String getMobile()
    {
        return mobile;
    }

    public String getShabk()
    {
        return shabk;
    }

    public String getRef_id()
    {
        return ref_id;
    }
}

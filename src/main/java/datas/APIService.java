/*
 * Declares the app's backend calls as a Retrofit interface. Retrofit turns each method into an
 * HTTP POST to the named PHP script, resolved against the base URL of whichever Retrofit instance
 * created the proxy; MyService offers two. Every method is form-encoded, so each @Field becomes a
 * name=value pair in the request body, and the key the server sees is the annotation string, not
 * the Java parameter name. Most calls pass an API_KEY first and expect a reply converted into
 * List<Model>. A call does nothing until the caller runs execute() or enqueue() on the returned
 * Call.
 */
package datas;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface APIService
{
    /**
     * This returns ResponseBody instead of a converted type, so the caller gets the body unparsed
     * and must read or close it. It is also the only call here sent without an API_KEY field.
     */
    @FormUrlEncoded
    @POST("sms/VerificationCode.php")
    Call<ResponseBody> getVerificationCode(@Field("mobile") String mobile);

    /**
     * Keys differ from script to script: signup, getBanner and checkUserBook send the number as
     * "mobile", getUserInfo sends "user_mobile" and getMyCheckOut sends "owner_mobile". Each key
     * must stay exactly as written, so take care when copying a method as a template.
     */
    @FormUrlEncoded
    @POST("signup.php")
    Call<List<Model>>signup(@Field("API_KEY") String API_KEY,
                            @Field("mobile") String mobile);

    @FormUrlEncoded
    @POST("updateUser.php")
    Call<List<Model>>updateUser(@Field("API_KEY") String API_KEY,
                                @Field("mobile") String mobile,
                                @Field("name") String name,
                                @Field("field") String field,
                                @Field("section") String section,
                                @Field("province") String province);

    @FormUrlEncoded
    @POST("getUserInfo.php")
    Call<List<Model>>getUserInfo(@Field("API_KEY") String API_KEY,
                                 @Field("user_mobile") String user_mobile);

    @FormUrlEncoded
    @POST("getMyCheckOut.php")
    Call<List<Model>>getMyCheckOut(@Field("API_KEY") String API_KEY,
                                   @Field("owner_mobile") String owner_mobile);

    @FormUrlEncoded
    @POST("getBanner.php")
    Call<List<Model>>getBanner(@Field("API_KEY") String API_KEY,
                               @Field("mobile") String mobile);

    /**
     * Int fields such as seasonId are sent as their decimal text. Retrofit leaves a field out of
     * the body when its argument is null, so passing null for word or order sends no such key
     * rather than an empty one.
     */
    @FormUrlEncoded
    @POST("getConversations.php")
    Call<List<Model>>getConversations(@Field("API_KEY") String API_KEY,
                                      @Field("user_mobile") String user_mobile,
                                      @Field("shabak") String shabak,
                                      @Field("seasonId") int seasonId,
                                      @Field("word") String word,
                                      @Field("order") String order);

    /**
     * The conversation number goes out as "conversationId" here but as "convers_id" in both
     * addAnswer calls, so the two keys are not interchangeable.
     */
    @FormUrlEncoded
    @POST("getAnswers.php")
    Call<List<Model>>getAnswers(@Field("API_KEY") String API_KEY,
                                @Field("user_mobile") String user_mobile,
                                @Field("conversationId") int conversationId,
                                @Field("order") String order);

    @FormUrlEncoded
    @POST("getMyProducts.php")
    Call<List<Model>>getMyProducts(@Field("API_KEY") String API_KEY,
                                   @Field("owner_mobile") String owner_mobile,
                                   @Field("word") String word);

    @FormUrlEncoded
    @POST("addUserVisit.php")
    Call<List<Model>>addUserVisit(@Field("API_KEY") String API_KEY,
                                  @Field("user_mobile") String user_mobile,
                                  @Field("post_id") int post_id);

    /**
     * addUserVisit, addUserLike and deleteUserLike send the same three keys and differ only in the
     * script they post to, so the method chosen decides the effect.
     */
    @FormUrlEncoded
    @POST("addUserLike.php")
    Call<List<Model>>addUserLike(@Field("API_KEY") String API_KEY,
                                 @Field("user_mobile") String user_mobile,
                                 @Field("post_id") int post_id);

    @FormUrlEncoded
    @POST("checkUserBook.php")
    Call<List<Model>>checkUserBook(@Field("API_KEY") String API_KEY,
                                   @Field("mobile") String mobile);

    /**
     * Two addAnswer overloads post to the same script. This eight-argument form sends
     * reply_user_mobile and reply_content, and the seven-argument form sends questioner_mobile
     * with no reply fields. Java picks the overload by argument count and types, so any call with
     * seven arguments goes to the second form.
     */
    @FormUrlEncoded
    @POST("addAnswer.php")
    Call<List<Model>>addAnswer(@Field("API_KEY") String API_KEY,
                               @Field("user_mobile") String user_mobile,
                               @Field("reply_user_mobile") String reply_user_mobile,
                               @Field("convers_id") int convers_id,
                               @Field("content") String content,
                               @Field("reply_content") String reply_content,
                               @Field("img_link") String img_link,
                               @Field("date") String date);

    /**
     * Compared with the overload above, this request carries no reply_content key at all, not an
     * empty one.
     */
    @FormUrlEncoded
    @POST("addAnswer.php")
    Call<List<Model>>addAnswer(@Field("API_KEY") String API_KEY,
                               @Field("user_mobile") String user_mobile,
                               @Field("questioner_mobile") String questioner_mobile,
                               @Field("convers_id") int convers_id,
                               @Field("content") String content,
                               @Field("img_link") String img_link,
                               @Field("date") String date);

    @FormUrlEncoded
    @POST("getMyBooks.php")
    Call<List<Model>>getMyBooks(@Field("API_KEY") String API_KEY,
                                @Field("mobile") String mobile);

    @FormUrlEncoded
    @POST("deleteMyBook.php")
    Call<List<Model>>deleteMyBook(@Field("API_KEY") String API_KEY,
                                  @Field("book_id") int book_id);

    /**
     * The key is spelled "shabk" here and in checkShabk, checkMyBook and addMyBook, but "shabak"
     * in getConversations and addQuestion. These are different form keys, so the spelling must
     * follow the target script, whatever the Java parameter is called.
     */
    @FormUrlEncoded
    @POST("getBookInfo.php")
    Call<List<Model>>getBookInfo(@Field("API_KEY") String API_KEY,
                                 @Field("shabk") String shabk);

    @FormUrlEncoded
    @POST("addQuestion.php")
    Call<List<Model>>addQuestion(@Field("API_KEY") String API_KEY,
                                 @Field("user_mobile") String user_mobile,
                                 @Field("shabak") String shabak,
                                 @Field("season_id") int season_id,
                                 @Field("img_link") String img_link,
                                 @Field("content") String content,
                                 @Field("date") String date);

    @FormUrlEncoded
    @POST("deleteUserLike.php")
    Call<List<Model>>deleteUserLike(@Field("API_KEY") String API_KEY,
                                    @Field("user_mobile") String user_mobile,
                                    @Field("post_id") int post_id);

    @FormUrlEncoded
    @POST("chargeWallet.php")
    Call<List<Model>>chargeWallet(@Field("API_KEY") String API_KEY,
                                  @Field("user_mobile") String user_mobile,
                                  @Field("date") String date,
                                  @Field("ref_id") String ref_id,
                                  @Field("price") int price);

    @FormUrlEncoded
    @POST("addGift.php")
    Call<List<Model>>addGift(@Field("API_KEY") String API_KEY,
                             @Field("user_mobile") String user_mobile,
                             @Field("gift_code") String gift_code,
                             @Field("current_date") String current_date);

    @FormUrlEncoded
    @POST("checkBookCode.php")
    Call<List<Model>>checkBookCode(@Field("API_KEY") String API_KEY,
                                   @Field("code") String code);

    /**
     * The five-argument and eight-argument addPayment forms share one script. The longer form also
     * sends owner_portion, manager_portion and walletBalance as integer text, while this form
     * carries only its five keys.
     */
    @FormUrlEncoded
    @POST("addPayment.php")
    Call<List<Model>>addPayment(@Field("API_KEY") String API_KEY,
                                @Field("encrypted_code") String encrypted_code,
                                @Field("user_mobile") String user_mobile,
                                @Field("date") String date,
                                @Field("ref_id") String ref_id);

    @FormUrlEncoded
    @POST("addPayment.php")
    Call<List<Model>>addPayment(@Field("API_KEY") String API_KEY,
                                @Field("encrypted_code") String encrypted_code,
                                @Field("user_mobile") String user_mobile,
                                @Field("date") String date,
                                @Field("ref_id") String ref_id,
                                @Field("owner_portion") int owner_portion,
                                @Field("manager_portion") int manager_portion,
                                @Field("walletBalance") int walletBalance);

    @FormUrlEncoded
    @POST("checkShabk.php")
    Call<List<Model>>checkShabk(@Field("API_KEY") String API_KEY,
                                @Field("shabk") String shabk);

    @FormUrlEncoded
    @POST("checkFarvast.php")
    Call<List<Model>>checkFarvast(@Field("API_KEY") String API_KEY,
                                  @Field("mobile") String mobile,
                                  @Field("farvast") String farvast,
                                  @Field("encrypted_code") String encrypted_code);

    @FormUrlEncoded
    @POST("checkMyBook.php")
    Call<List<Model>>checkMyBook(@Field("API_KEY") String API_KEY,
                                 @Field("mobile") String mobile,
                                 @Field("shabk") String shabk);

    /**
     * Most parameters here are adjacent Strings, and price is the only int. Swapping two String
     * arguments at a call site still compiles but sends each value under the wrong key.
     */
    @FormUrlEncoded
    @POST("addMyBook.php")
    Call<List<Model>>addMyBook(@Field("API_KEY") String API_KEY,
                               @Field("mobile") String mobile,
                               @Field("user_name") String user_name,
                               @Field("shabk") String shabk,
                               @Field("code") String code,
                               @Field("shop_name") String shop_name,
                               @Field("price") int price,
                               @Field("buy_date") String buy_date,
                               @Field("province") String province,
                               @Field("section") String section,
                               @Field("field_of_study") String field_of_study);

    /**
     * isWallet is an int field, so callers pass a number rather than a boolean. date1 and date2
     * are plain strings, and nothing on the client side checks their format.
     */
    @FormUrlEncoded
    @POST("getTransactions.php")
    Call<List<Model>>getTransactions(@Field("API_KEY") String API_KEY,
                                     @Field("mobile") String mobile,
                                     @Field("date1") String date1,
                                     @Field("date2") String date2,
                                     @Field("isWallet") int isWallet);

    @FormUrlEncoded
    @POST("getConversationSeasons.php")
    Call<List<Model>>getConversationSeasons(@Field("API_KEY") String API_KEY,
                                            @Field("book_name") String book_name);

    @FormUrlEncoded
    @POST("getConversationBooks.php")
    Call<List<Model>>getConversationBooks(@Field("API_KEY") String API_KEY,
                                          @Field("word") String word);

    /**
     * sendComment and sendProblem take an identical parameter list and differ only in the script
     * they post to, so picking the method is what routes the message.
     */
    @FormUrlEncoded
    @POST("sendComment.php")
    Call<List<Model>>sendComment(@Field("API_KEY") String API_KEY,
                                 @Field("mobile") String mobile,
                                 @Field("name") String name,
                                 @Field("comment") String comment,
                                 @Field("report") String report,
                                 @Field("date") String date);

    @FormUrlEncoded
    @POST("sendProblem.php")
    Call<List<Model>>sendProblem(@Field("API_KEY") String API_KEY,
                                 @Field("mobile") String mobile,
                                 @Field("name") String name,
                                 @Field("comment") String comment,
                                 @Field("report") String report,
                                 @Field("date") String date);
}

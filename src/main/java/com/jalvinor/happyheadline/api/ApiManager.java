/*
 * Turns each call into a Retrofit request built lazily from the resource base URL, with Gson for
 * replies and RxJava 2 Observables as results. Every method serialises its arguments with content,
 * in the order given. Most also send the token LoginHelper holds at call time; the endpoints for
 * login, codes, registration and password recovery send no token. Nothing is subscribed here: the
 * caller subscribes, for example through BasePresenter.addDisposable.
 */
package com.jalvinor.happyheadline.api;

import com.google.gson.Gson;
import com.jalvinor.common.BaseApplication;
import com.jalvinor.common.mvp.BaseModel;
import com.jalvinor.happyheadline.artdetail.MegagameModle;
import com.jalvinor.happyheadline.artdetail.QQModle;
import com.jalvinor.happyheadline.artdetail.ShareOpenModle;
import com.jalvinor.happyheadline.artdetail.TitleModle;
import com.jalvinor.happyheadline.income.ContestModle;
import com.jalvinor.happyheadline.login.LoginHelper;
import com.jalvinor.happyheadline.login.LoginModle;
import com.jalvinor.happyheadline.modle.ApprenticeBean;
import com.jalvinor.happyheadline.modle.ArticleDetailModle;
import com.jalvinor.happyheadline.modle.ArticleModle;
import com.jalvinor.happyheadline.modle.ArticleTitleModle;
import com.jalvinor.happyheadline.modle.CardBean;
import com.jalvinor.happyheadline.modle.DamaskBean;
import com.jalvinor.happyheadline.modle.IncomeBean;
import com.jalvinor.happyheadline.modle.IncomeModle;
import com.jalvinor.happyheadline.modle.IncomeRecordBean;
import com.jalvinor.happyheadline.modle.IncomeResultModle;
import com.jalvinor.happyheadline.modle.InviteModle;
import com.jalvinor.happyheadline.modle.JiangeModle;
import com.jalvinor.happyheadline.modle.MsgBean;
import com.jalvinor.happyheadline.modle.SeniorityModle;
import com.jalvinor.happyheadline.modle.SettingBean;
import com.jalvinor.happyheadline.modle.ShareModle;
import com.jalvinor.happyheadline.modle.SignModle;
import com.jalvinor.happyheadline.modle.UserJsonBean;
import com.jalvinor.happyheadline.modle.UserModile;
import com.jalvinor.happyheadline.modle.VersionModle;
import com.xysd.teninformation.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Static facade over {@link ApiService}: packs the arguments into the JSON "content" parameter
 * and adds the stored token where the endpoint takes one.
 */
public class ApiManager {

    /**
     * Shared by all calls; a Gson instance holds no per-call state.
     */
    private static final Gson GSON = new Gson();
    /**
     * Built on first use by api() and kept for the life of the process.
     */
    private static ApiService service;

    /**
     * synchronized so two threads asking at the same moment cannot build two services. The base
     * URL comes from BaseApplication's context, so the first call must come after
     * Application.onCreate, when getContext stops returning null.
     */
    private static synchronized ApiService api() {
        if (service == null) {
            service = new Retrofit.Builder()
                    .baseUrl(BaseApplication.getContext().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return service;
    }

    private static String token() {
        // Read on every call, so a new login or logout takes effect from the next request.
        return LoginHelper.getInstance().getToken();
    }

    /** Builds the JSON object from alternating keys and values. */
    private static String content(Object... keyValues) {
        // LinkedHashMap keeps keys in argument order, so content("type", "1", "page", 2)
        // serialises as {"type":"1","page":2}.
        Map<String, Object> map = new LinkedHashMap<>();
        // Arguments must come in key/value pairs with String keys; an odd count reads past the end
        // and throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        // With Gson's default settings a null value drops its key, and no arguments gives "{}".
        return GSON.toJson(map);
    }

    public static Observable<VersionModle> versions() {
        // Endpoints without arguments still send the content parameter, holding an empty JSON
        // object.
        return api().versions(token(), content());
    }

    public static Observable<TitleModle> activity() {
        return api().activity(token(), content());
    }

    public static Observable<BaseModel> user_save(String user_name, String user_alipay, String real_name) {
        // Three string fields; a null one is left out of the JSON rather than sent empty.
        return api().user_save(token(), content("user_name", user_name, "user_alipay", user_alipay, "real_name", real_name));
    }

    public static Observable<BaseModel> bound_teacher(String first_id) {
        return api().bound_teacher(token(), content("first_id", first_id));
    }

    /**
     * The reply is only the envelope, so BaseObserver's status check alone decides the outcome.
     */
    public static Observable<BaseModel> is_login() {
        return api().is_login(token(), content());
    }

    public static Observable<UserJsonBean> index() {
        return api().index(token(), content());
    }

    public static Observable<BaseModel> sign() {
        return api().sign(token(), content());
    }

    public static Observable<MegagameModle> megagame_type() {
        return api().megagame_type(token(), content());
    }

    public static Observable<QQModle> getqq() {
        return api().getqq(token(), content());
    }

    public static Observable<BaseModel> cpl_type() {
        return api().cpl_type(token(), content());
    }

    public static Observable<BaseModel<UserModile>> user_info() {
        return api().user_info(token(), content());
    }

    public static Observable<BaseModel> logout() {
        return api().logout(token(), content());
    }

    public static Observable<BaseModel> update_pack() {
        return api().update_pack(token(), content());
    }

    public static Observable<JiangeModle> jiange() {
        return api().jiange(token(), content());
    }

    public static Observable<BaseModel<List<CardBean>>> my_voucher(String type) {
        // type goes out as a JSON string here, while int arguments such as the type of dynamics
        // become JSON numbers.
        return api().my_voucher(token(), content("type", type));
    }

    public static Observable<BaseModel<List<CardBean>>> voucher_list() {
        return api().voucher_list(token(), content());
    }

    public static Observable<BaseModel> get_voucher(int v_id) {
        return api().get_voucher(token(), content("v_id", v_id));
    }

    public static Observable<InviteModle> invite() {
        return api().invite(token(), content());
    }

    public static Observable<BaseModel<List<ApprenticeBean>>> invite_list(int page) {
        // Paged lists send page as a JSON number, so page 2 gives {"page":2}.
        return api().invite_list(token(), content("page", page));
    }

    public static Observable<BaseModel<List<SettingBean>>> dynamics(int type) {
        return api().dynamics(token(), content("type", type));
    }

    public static Observable<BaseModel<List<DamaskBean>>> contribute_list(int page) {
        return api().contribute_list(token(), content("page", page));
    }

    public static Observable<BaseModel<SettingBean>> d_content(int id) {
        // Fetches one item by numeric id, for example {"id":3}.
        return api().d_content(token(), content("id", id));
    }

    public static Observable<ArticleModle> articlelist(int category_id, int page) {
        // Two keys in fixed order: category 5, page 1 gives {"category_id":5,"page":1}.
        return api().articlelist(token(), content("category_id", category_id, "page", page));
    }

    public static Observable<ArticleModle> seniority_article(String type, int page) {
        return api().seniority_article(token(), content("type", type, "page", page));
    }

    public static Observable<BaseModel<List<ArticleTitleModle>>> article() {
        return api().article(token(), content());
    }

    public static Observable<LoginModle> verification_login(String mobile, String password) {
        // Unlike the rest, this and the next three endpoints take only content, with no token; the
        // password goes into the JSON exactly as passed.
        return api().verification_login(content("mobile", mobile, "password", password));
    }

    public static Observable<BaseModel> getCode(String mobile, int type) {
        return api().getCode(content("mobile", mobile, "type", type));
    }

    public static Observable<BaseModel> verifyRegister(String mobile, String code, String password) {
        return api().verifyRegister(content("mobile", mobile, "code", code, "password", password));
    }

    public static Observable<BaseModel> retrieve_password(String mobile, String code, String password) {
        return api().retrieve_password(content("mobile", mobile, "code", code, "password", password));
    }

    public static Observable<BaseModel> feedback(String title, String contents, String contact) {
        return api().feedback(token(), content("title", title, "contents", contents, "contact", contact));
    }

    public static Observable<SeniorityModle> seniority(String type) {
        return api().seniority(token(), content("type", type));
    }

    public static Observable<BaseModel<List<MsgBean>>> my_msg(int type) {
        return api().my_msg(token(), content("type", type));
    }

    public static Observable<BaseModel<List<IncomeBean>>> bill(String type, int page) {
        return api().bill(token(), content("type", type, "page", page));
    }

    public static Observable<IncomeModle> money_view() {
        return api().money_view(token(), content());
    }

    public static Observable<IncomeResultModle> money(int money, int type, int my_voucherid) {
        // All three values go as JSON numbers, so money(10, 1, 0) gives
        // {"money":10,"type":1,"my_voucherid":0}.
        return api().money(token(), content("money", money, "type", type, "my_voucherid", my_voucherid));
    }

    public static Observable<BaseModel<List<IncomeRecordBean>>> income_record(String type, int page) {
        return api().income_record(token(), content("type", type, "page", page));
    }

    public static Observable<SignModle> login_info() {
        return api().login_info(token(), content());
    }

    public static Observable<ContestModle> megagame() {
        return api().megagame(token(), content());
    }

    public static Observable<ArticleModle> search(String search, int page) {
        // The search text is a JSON string, so Gson escapes quotes and other special characters in
        // it.
        return api().search(token(), content("search", search, "page", page));
    }

    public static Observable<ArticleDetailModle> articledetail(int articleid) {
        return api().articledetail(token(), content("articleid", articleid));
    }

    public static Observable<ShareOpenModle> share_record_button() {
        return api().share_record_button(token(), content());
    }

    public static Observable<ShareModle> share_record(int articleid, int type) {
        // Same shape as articledetail plus a type number: articleid 7, type 2 gives
        // {"articleid":7,"type":2}.
        return api().share_record(token(), content("articleid", articleid, "type", type));
    }
}

/*
 * Declares the HTTP endpoints as a Retrofit interface, and Retrofit generates the implementation
 * at runtime. Nearly every call passes its whole request as one string in the "content" query
 * parameter. Most calls also send the session token in the "xytoken" header. Only the calls used
 * before a session exists (code, register check, login, password reset) and b and c omit that
 * header. Responses are parsed into BaseModel or into a screen-specific model and returned as
 * RxJava Observables. With the RxJava call adapter, a request is sent only when the Observable is
 * subscribed, and it is sent again on each subscription. The one exception is upload, a multipart
 * POST that returns a raw Call the caller must execute or enqueue.
 */
package com.jalvinor.happyheadline.api;

import com.jalvinor.common.mvp.BaseModel;
import com.jalvinor.happyheadline.artdetail.MegagameModle;
import com.jalvinor.happyheadline.artdetail.QQModle;
import com.jalvinor.happyheadline.artdetail.ShareOpenModle;
import com.jalvinor.happyheadline.artdetail.TitleModle;
import com.jalvinor.happyheadline.income.ContestModle;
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

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Paths that begin with "/" resolve against the host root of the base URL, and the others resolve
 * relative to the base URL's path. This matters only if the base URL has a path segment.
 */
public interface ApiService {

	// 发送验证码
	@GET("web/register/code?")
	Observable<BaseModel> getCode(@Query("content") String m);

	/**
	 * Like getCode and verification_login, this sends no xytoken header, so the content string is
	 * the only input the server receives.
	 */
	@GET("web/register/verifyRegister?")
	Observable<BaseModel> verifyRegister(@Query("content") String m);

	// 检查是否登陆
	@GET("web/login/is_login")
	Observable<BaseModel> is_login(@Header("xytoken") String xytoken,
			@Query("content") String m);

	// 获取QQ
	@GET(" web/config/getqq")
	Observable<QQModle> getqq(@Header("xytoken") String xytoken, @Query("content") String m);

	/**
	 * 登录或注册
	 * 
	 * @param m
	 * @return
	 */
	@GET("web/login/verification_login?")
	Observable<LoginModle> verification_login(@Query("content") String m);

	// 退出
	@GET("web/login/logout")
	Observable<BaseModel> logout(@Header("xytoken") String xytoken,
			@Query("content") String m);

	/**
	 * 用户详细信息
	 * 
	 * @param xytoken
	 * @param m
	 * @return
	 */
	@GET("web/user/index")
	Observable<UserJsonBean> index(@Header("xytoken") String xytoken,
			@Query("content") String m);


	/**
	 * 用户反馈
	 * 
	 * @param xytoken
	 * @param m
	 * @return
	 */
	@GET("/web/User/feedback")
	Observable<BaseModel> feedback(@Header("xytoken") String xytoken,
			@Query("content") String m);

	// 登陆信息
	@GET("web/User/login_info")
	Observable<SignModle> login_info(@Header("xytoken") String xytoken,
			@Query("content") String m);

	// 我的消息
	@GET("/web/User/my_msg")
	Observable<BaseModel<List<MsgBean>>> my_msg(@Header("xytoken") String xytoken,
			@Query("content") String m);

	// 文章收藏
	@GET("web/User/details_collect")
	Observable<BaseModel> details_collect(
			@Header("xytoken") String xytoken,
			@Query("content") String m);

	// 用户/签到
	@GET("web/user/sign")
	Observable<BaseModel> sign(@Header("xytoken") String xytoken,
			@Query("content") String m);

	/**
	 * Returns the untyped BaseModel, so callers can read only the common envelope fields, not any
	 * typed payload.
	 */
	@GET("web/user/update_pack")
	Observable<BaseModel> update_pack(@Header("xytoken") String xytoken,
			@Query("content") String m);

	// 用户登录后绑定师父
	@GET("/web/User/bound_teacher")
	Observable<BaseModel> bound_teacher(@Header("xytoken") String xytoken,
			@Query("content") String m);

	// 点赞功能
	@GET("web/User/like_post")
	Observable<BaseModel> like_post(
			@Header("xytoken") String xytoken,
			@Query("content") String m);

	/**
	 * Uses the raw BaseModel with no type argument, so any data in the response is not mapped to a
	 * specific class.
	 */
	@GET("web/config/cpl_type")
	Observable<BaseModel> cpl_type(
			@Header("xytoken") String xytoken,
			@Query("content") String m);

	// 版本信息
	@GET("web/Config/versions")
	Observable<VersionModle> versions(
			@Header("xytoken") String xytoken,
			@Query("content") String m);

	// 活动
	@GET("web/config/activity")
	Observable<TitleModle> activity(@Header("xytoken") String xytoken, @Query("content") String m);

	/**
	 * Parsed into JiangeModle instead of the BaseModel envelope, so callers read that model's own
	 * fields.
	 */
	@GET("/web/config/jiange")
	Observable<JiangeModle> jiange(@Header("xytoken") String xytoken, @Query("content") String m);

	// 分享记录
	@GET("web/Article/share_record")
	Observable<ShareModle> share_record(
			@Header("xytoken") String xytoken,
			@Query("content") String m);

	// 分享记录开关
	@GET("web/Article/share_record_button")
	Observable<ShareOpenModle> share_record_button(
			@Header("xytoken") String xytoken,
			@Query("content") String m);

	// 大赛
	@GET("web/user/megagame")
	Observable<ContestModle> megagame(
			@Header("xytoken") String xytoken,
			@Query("content") String m);

	// 大赛列表
	@GET("web/user/megagame_type")
	Observable<MegagameModle> megagame_type(
			@Header("xytoken") String xytoken,
			@Query("content") String m);

	// 保存用户信息
	@GET("web/User/user_save")
	Observable<BaseModel> user_save(@Header("xytoken") String xytoken,
			@Query("content") String m);

	// 我的收藏
	@GET("web/User/collect_list")
	Observable<BaseModel<List<ArticleModle>>> collect_list(
			@Header("xytoken") String xytoken,
			@Query("content") String m);


	// 我的收益
	@GET("web/user/income_record?")
	Observable<BaseModel<List<IncomeRecordBean>>> income_record(
			@Header("xytoken") String xytoken,
			@Query("content") String m);

	// 全局设置
	@GET("web/user/d_content")
	Observable<BaseModel<SettingBean>> d_content(
			@Header("xytoken") String xytoken,
			@Query("content") String m);

	// 我的投稿列表
	@GET("  web/user/contribute_list")
	Observable<BaseModel<List<DamaskBean>>> contribute_list(
			@Header("xytoken") String xytoken,
			@Query("content") String m);

	// 找回密码
	@GET("web/Reset/retrieve_password")
	Observable<BaseModel> retrieve_password(
			@Query("content") String m);


	// 动态
	@GET("web/user/dynamics")
	Observable<BaseModel<List<SettingBean>>> dynamics(
			@Header("xytoken") String xytoken,
			@Query("content") String m);

	// 用户信息
	@GET("web/user/user_info")
	Observable<BaseModel<UserModile>> user_info(
			@Header("xytoken") String xytoken,
			@Query("content") String m);

	// 收支记录
	@GET("web/user/bill")
	Observable<BaseModel<List<IncomeBean>>> bill(
			@Header("xytoken") String xytoken,
			@Query("content") String m);

	// 会员卡列表
	@GET("web/user/voucher_list")
	Observable<BaseModel<List<CardBean>>> voucher_list(
			@Header("xytoken") String xytoken,
			@Query("content") String m);

	// 获取会员卡
	@GET("web/user/get_voucher")
	Observable<BaseModel> get_voucher(
			@Header("xytoken") String xytoken,
			@Query("content") String m);


	// 我的收益
	@GET("web/User/money_view")
	Observable<IncomeModle> money_view(
			@Header("xytoken") String xytoken,
			@Query("content") String m);

	// 声望等级信息
	@GET("web/user/seniority")
	Observable<SeniorityModle> seniority(@Header("xytoken") String xytoken,
										 @Query("content") String m);

	// 我的收益
	@GET("web/User/money")
	Observable<IncomeResultModle> money(
			@Header("xytoken") String xytoken,
			@Query("content") String m);


	// 我的徒弟
	@GET("web/user/invite_list")
	Observable<BaseModel<List<ApprenticeBean>>> invite_list(
			@Header("xytoken") String xytoken,
			@Query("content") String m);

	// 投稿
	@GET("web/user/add_contribute")
	Observable<BaseModel> add_contribute(
			@Header("xytoken") String xytoken,
			@Query("content") String m);

	// 我的会员卡列表
	@GET("web/user/my_voucher")
	Observable<BaseModel<List<CardBean>>> my_voucher(
			@Header("xytoken") String xytoken,
			@Query("content") String m);

	// 邀请
	@GET("web/user/invite")
	Observable<InviteModle> invite(
			@Header("xytoken") String xytoken,
			@Query("content") String m);

	// 文章详情
	@GET("web/Article/details")
	Observable<ArticleDetailModle> articledetail(
			@Header("xytoken") String xytoken,
			@Query("content") String m);

	// 文章列表
	@GET("web/Article/lists")
	Observable<ArticleModle> articlelist(
			@Header("xytoken") String xytoken,
			@Query("content") String m);

	// 声望文章列表
	@GET("web/Article/seniority_article")
	Observable<ArticleModle> seniority_article(
			@Header("xytoken") String xytoken,
			@Query("content") String m);

	// 精彩文章
	@GET("web/Article/essence")
	Observable<BaseModel<List<ArticleModle>>> articleessence(
			@Header("xytoken") String xytoken,
			@Query("content") String m);

	// 首页标题
	@GET("web/Article/index")
	Observable<BaseModel<List<ArticleTitleModle>>> article(
			@Header("xytoken") String xytoken,
			@Query("content") String m);

	// 搜索文章
	@GET("web/Article/search")
	Observable<ArticleModle> search(@Header("xytoken") String xytoken,
			@Query("content") String m);

	/**
	 * Sends only the content query and no xytoken header, and the response is read as the raw
	 * BaseModel.
	 */
	@GET("web/index/b")
	Observable<BaseModel> b(
			@Query("content") String m);

	/**
	 * Has the same shape as b (no header, content query, raw BaseModel) but calls a different
	 * path.
	 */
	@GET("web/index/c")
	Observable<BaseModel> c(
			@Query("content") String m);

	/**
	 * 文件上传接口，@Part MultipartBody.Part 携带文件参数
	 * 
	 * @param description
	 * @param file
	 * @return
	 */
	@Multipart
	@POST("web/Uploading/upload")
	Call<ResponseBody> upload(
			@Part("description") RequestBody description,
			@Part MultipartBody.Part file);

}

/*
 * Declares one request type for each backend call the client can make. Each nested class names its
 * service through ApiInfo and a path through POST: "/do" for ordinary calls and "/do_file" for the
 * three upload calls. Classes marked @Cache may be served from cache, some with an explicit
 * timeout. The type argument to IChangAPI is the declared result, often a small Serializable
 * holder nested in the same class. Fields are set at construction from fixed initializers,
 * constructor arguments or UserSession, so the user id and token are captured when the object is
 * built, not when it is sent. A few classes add chainable setters for optional fields, and the
 * upload classes override getFilters.
 */
package com.iflytek.kmusic.sdk.module.net;

import android.support.annotation.NonNull;

import com.iflytek.kmusic.sdk.entity.ActivityInfo;
import com.iflytek.kmusic.sdk.entity.BannerInfo;
import com.iflytek.kmusic.sdk.entity.Comment;
import com.iflytek.kmusic.sdk.entity.DynamicEvent;
import com.iflytek.kmusic.sdk.entity.FlowerEvent;
import com.iflytek.kmusic.sdk.entity.HomeRankModule;
import com.iflytek.kmusic.sdk.entity.MsgNotification;
import com.iflytek.kmusic.sdk.entity.Singer;
import com.iflytek.kmusic.sdk.entity.Song;
import com.iflytek.kmusic.sdk.entity.SongListTheme;
import com.iflytek.kmusic.sdk.entity.User;
import com.iflytek.kmusic.sdk.entity.UserTask;
import com.iflytek.kmusic.sdk.entity.VersionResource;
import com.iflytek.kmusic.sdk.entity.Works;
import com.iflytek.kmusic.sdk.module.UserSession;
import com.iflytek.module.net.Cache;
import com.iflytek.module.net.POST;
import com.iflytek.utils.AppUtils2;
import com.iflytek.utils.FilterChain;
import com.iflytek.utils.IpUtils;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Classes nested in an interface are implicitly public and static, so callers create them
 * directly, e.g. new API.GetWorkDetail(uuid), with no enclosing instance; the interface itself
 * declares no methods.
 */
public interface API {
    /**
     * The only class here with no POST path; its service name is empty and it adds no fields.
     */
    @IChangAPI.ApiInfo(service = "")
    final class EmptyRequest extends IChangAPI<Object> {
    }

    // 版本配置
    @IChangAPI.ApiInfo(service = "getLastVersion")
    @POST("/do")
    class GetVersionConfig extends IChangAPI<GetVersionConfig.VersionConfigResult> {
        /**
         * Fixed by its initializer with no setter or constructor, so every instance carries
         * "android".
         */
        private String versionType = "android";

        public static final class VersionConfigResult {
            public List<VersionConfigItem> items;
        }

        public static final class VersionConfigItem {
            public String name;
            public String version;
        }
    }

    /**
     * No fields and no constructor; the declared result maps string keys to Long values.
     */
    @IChangAPI.ApiInfo(service = "systemTime")
    @POST("/do")
    final class GetSystemTime extends IChangAPI<Map<String, Long>> {
    }

    @IChangAPI.ApiInfo(service = "homepage")
    @POST("/do")
    @Cache
    final class GetHomepage extends IChangAPI<GetHomepage.HomepageResult> {
        public static final class HomepageResult implements Serializable {
            public List<HomeRankModule> moduleList;
        }
    }

    // 首页Banner组件
    @IChangAPI.ApiInfo(service = "listBanner")
    @POST("/do")
    @Cache(timeout = 5 * 60 * 1000)
    class GetBanner extends IChangAPI<List<BannerInfo>> {
        /**
         * All four fields are fixed by initializers and the class has no constructor or setter, so
         * every instance carries page 1, limit 10 and the same city code and position; the cache
         * timeout is 5 * 60 * 1000 = 300000.
         */
        private int limit = 10;
        private int page = 1;
        private String cityCode = "028";
        private String showPosition = "homepageBanner";
    }

    /* 获取推荐的作品列表
     *
     * */
    @IChangAPI.ApiInfo(service = "listRecommendMV")
    @POST("/do")
    @Cache
    class GetRecommendWorksList extends IChangAPI<List<Works>> {
        private int limit = 18;
        /**
         * page has no initializer, so the constructor is its only source and the caller decides
         * where paging starts, unlike GetBanner, which fixes page at 1.
         */
        private int page;

        public GetRecommendWorksList(int page) {
            this.page = page;
        }
    }

    // 获取作品详情
    @IChangAPI.ApiInfo(service = "showMVDetail")
    @POST("/do")
    @Cache
    class GetWorkDetail extends IChangAPI<Works> {
        private String uuid;

        /**
         * GetWorkDetail and GetSongDetail differ only in service name and result type; both store
         * the uuid unchecked.
         */
        public GetWorkDetail(String uuid) {
            this.uuid = uuid;
        }
    }

    @IChangAPI.ApiInfo(service = "showSongDetail")
    @POST("/do")
    @Cache
    class GetSongDetail extends IChangAPI<Song> {
        private String uuid;

        public GetSongDetail(String uuid) {
            this.uuid = uuid;
        }
    }

    /* 获取歌曲推荐列表
    * */
    @IChangAPI.ApiInfo(service = "listRecommendSong")
    @POST("/do")
    @Cache
    class ListRecommendSong extends IChangAPI<List<Song>> {
        private int limit = 18;
        private int page;

        public ListRecommendSong(int page) {
            this.page = page;
        }
    }

    @IChangAPI.ApiInfo(service = "opusRankingList")
    @POST("/do")
    @Cache
    class GetRankWorksList extends IChangAPI<List<Works>> {
        private int limit = 18;
        private int page;
        /**
         * ftype stays null unless setType is called.
         */
        private String ftype;

        public GetRankWorksList(int page) {
            this.page = page;
        }

        /**
         * Returns this so it can be chained after the constructor, e.g. new
         * GetRankWorksList(1).setType(t); a null type throws NullPointerException when getValue is
         * called on it.
         */
        public GetRankWorksList setType(HomeRankModule.Type type) {
            ftype = type.getValue();
            return this;
        }
    }

    /*
    * 用户作品列表接口
    * */
    @IChangAPI.ApiInfo(service = "listUserMV")
    @POST("/do")
    class GetUserWorksList extends IChangAPI<GetUserWorksList.UserWorksListResult> {
        private int uid;
        private int limit = 18;
        private int page;
        private String[] status;

        /**
         * Delegates with a one-element status array {"active"}; use the three-argument form to ask
         * for other statuses.
         */
        public GetUserWorksList(int uid, int page) {
            this(uid, page, new String[]{"active"});
        }

        public GetUserWorksList(int uid, int page, String[] status) {
            this.uid = uid;
            this.page = page;
            // The array reference is stored, not copied, so changes the caller makes to it before
            // the request is used are seen here.
            this.status = status;
        }

        public static final class UserWorksListResult implements Serializable {
            public List<Works> mvs;
        }
    }

    @IChangAPI.ApiInfo(service = "mvSubmit")
    @POST("/do_file")
    class SubmitWork extends IChangAPI<Object> {
        /**
         * Field initializers run when the object is constructed, so uid holds whatever the
         * session's getUserId returned at that moment; an instance built before login keeps that
         * earlier value.
         */
        private int uid = UserSession.INSTANCE.getUserId();
        private String device = "android";
        /**
         * There is no constructor, so the caller assigns these public fields directly after new
         * SubmitWork(); any left unset stay null, 0, 0.0 or false.
         */
        public String name, songId, opusType, target, songName, lyrics, composer, desc, sn, files, gisTag, resourceType, singStatus, tag;
        public long seconds, mp3Size, singStart;
        public double lat, lng;
        public int score, subIrc;
        public boolean isOriginality;

        /**
         * Replaces the base filter list with FILTERS_MULTI_UPLOAD, the same list MvPictureUpload
         * returns, while UploadUserHeader returns FILTERS_UPLOAD.
         */
        @Override
        protected List<Class<? extends FilterChain.Filter>> getFilters() {
            return FILTERS_MULTI_UPLOAD;
        }
    }

    @IChangAPI.ApiInfo(service = "listHotKeyword")
    @POST("/do")
    @Cache
    class GetHotKeyword extends IChangAPI<List<GetHotKeyword.HotKeywordResult>> {
        private int page;
        private int limit = 10;

        public GetHotKeyword(int page) {
            this.page = page;
        }

        /**
         * One hot keyword with a flag; the whole result is a list of these.
         */
        public static final class HotKeywordResult implements Serializable {
            public String keyword;
            public boolean isRed;
        }
    }

    @IChangAPI.ApiInfo(service = "listSongList")
    @POST("/do")
    @Cache
    class GetSongList extends IChangAPI<List<SongListTheme>> {
        private int page;
        private int limit;

        /**
         * The three shorter constructors all funnel into the four-argument one, filling in limit
         * 18 and type OFFICIAL where not given.
         */
        public GetSongList(int page) {
            this(page, 18, SongListTheme.Type.OFFICIAL);
        }

        public GetSongList(int page, int limit) {
            this(page, limit, SongListTheme.Type.OFFICIAL);
        }

        public GetSongList(int page, SongListTheme.Type type) {
            this(page, 18, type);
        }

        /**
         * Declared after the constructors, but having no initializer it is never overwritten; the
         * four-argument constructor is what sets it.
         */
        private String songListType;

        public GetSongList(int page, int limit, SongListTheme.Type type) {
            this.page = page;
            this.limit = limit;
            // Stores the lowercased toString of the type; a null type throws NullPointerException
            // here.
            this.songListType = type.toString().toLowerCase();
        }
    }

    @IChangAPI.ApiInfo(service = "autoComplete")
    @POST("/do")
    @Cache
    class SearchSuggest extends IChangAPI<List<SearchSuggest.SuggestResult>> {
        private String keyword;

        public SearchSuggest(@NonNull String keyword) {
            this.keyword = keyword;
        }

        public static final class SuggestResult implements Serializable {
            public String type;
            public String name;
            public int uid;
            public String poster;
        }
    }

    @IChangAPI.ApiInfo(service = "login")
    @POST("/do")
    class UserLogin extends IChangAPI<User> {
        /**
         * userIp is computed once at construction from the application context, so an instance
         * built before a network change keeps the earlier address; os, source and ssoSourceId are
         * fixed and only ssoToken comes from the caller.
         */
        private String userIp = IpUtils.getLocalIp(AppUtils2.getApplication()), os = "android", source = "sso", ssoSourceId = "";
        private String ssoToken;

        public UserLogin(String ssoToken) {
            this.ssoToken = ssoToken;
        }
    }

    @IChangAPI.ApiInfo(service = "searchSong")
    @POST("/do")
    @Cache
    class SearchSong extends IChangAPI<List<Song>> {
        private int limit = 18;
        private int page;
        private String keyword;
        /**
         * SearchSong and SearchSinger share the same fields and constructor order (keyword, page,
         * flag) and differ only in service name and result type; the flag is stored unchanged.
         */
        private boolean isHotSearch;

        public SearchSong(String keyword, int page, boolean isHotSearch) {
            this.page = page;
            this.keyword = keyword;
            this.isHotSearch = isHotSearch;
        }
    }

    @IChangAPI.ApiInfo(service = "searchArtist")
    @POST("/do")
    @Cache
    class SearchSinger extends IChangAPI<List<Singer>> {
        private int limit = 18;
        private int page;
        private String keyword;
        private boolean isHotSearch;

        public SearchSinger(String keyword, int page, boolean isHotSearch) {
            this.page = page;
            this.keyword = keyword;
            this.isHotSearch = isHotSearch;
        }
    }

    @IChangAPI.ApiInfo(service = "searchUser")
    @POST("/do")
    @Cache
    class SearchUser extends IChangAPI<List<User>> {
        private int limit = 18;
        private int page;
        private String nickname;

        /**
         * Unlike the other searches it takes no hot-search flag and names its query field
         * nickname.
         */
        public SearchUser(String nickname, int page) {
            this.page = page;
            this.nickname = nickname;
        }
    }

    @IChangAPI.ApiInfo(service = "editUser")
    @POST("/do")
    class EditUser extends IChangAPI<User> {
        /**
         * These initializers run before the constructor body, so uid and token are read from the
         * session even when getUser returns null.
         */
        private int uid = UserSession.INSTANCE.getUserId();
        private String token = UserSession.INSTANCE.getUserToken();
        private String nickname, gender, poster;

        /**
         * Seeds nickname, gender and poster from the current session user, so a caller who changes
         * one through a setter still carries the other two unchanged; with no session user all
         * three start null.
         */
        public EditUser() {
            User user = UserSession.INSTANCE.getUser();
            if (user != null) {
                nickname = user.userName;
                gender = user.gender.toString().toLowerCase();
                poster = user.poster;
            }
        }

        public EditUser setGender(User.Gender gender) {
            // Lowercases the enum's toString the same way the constructor does, so both paths
            // produce matching values.
            this.gender = gender.toString().toLowerCase();
            return this;
        }

        public EditUser setNickname(String nickname) {
            this.nickname = nickname;
            return this;
        }

        public EditUser setPoster(String poster) {
            this.poster = poster;
            return this;
        }
    }

    @IChangAPI.ApiInfo(service = "searchSongBySongList")
    @POST("/do")
    @Cache
    class SearchSongBySongList extends IChangAPI<List<Song>> {
        private String[] songListUUIDs;
        private String songListType;
        private int limit = 18;
        private int page;

        /**
         * Passes "" as the list type; this and the next constructor wrap one UUID in a one-element
         * array, so every path ends in the array constructor.
         */
        public SearchSongBySongList(int page, String songListUUID) {
            this(page, songListUUID, "");
        }

        public SearchSongBySongList(int page, String songListUUID, String songListType) {
            this(page, new String[]{songListUUID}, songListType);
        }

        public SearchSongBySongList(int page, String[] songListUUIDs, String songListType) {
            this.page = page;
            this.songListUUIDs = songListUUIDs;
            this.songListType = songListType;
        }
    }

    @IChangAPI.ApiInfo(service = "favoredMVCheck")
    @POST("/do")
    class CheckCollectionState extends IChangAPI<CheckCollectionState.CheckCollectionResult> {
        private int uid = UserSession.INSTANCE.getUserId();
        private String[] mvUuids;

        /**
         * Varargs: calling with no arguments stores an empty array, not null; passing an existing
         * array stores that same array.
         */
        public CheckCollectionState(String... mvUuids) {
            this.mvUuids = mvUuids;
        }

        public static final class CheckCollectionResult implements Serializable {
            public Map<String, Boolean> resultMap;
        }
    }

    @IChangAPI.ApiInfo(service = "addFavoriteMV")
    @POST("/do")
    class AddCollection extends IChangAPI<String> {
        private int uid = UserSession.INSTANCE.getUserId();
        private String mvUuid;

        public AddCollection(String mvUuid) {
            this.mvUuid = mvUuid;
        }
    }

    @IChangAPI.ApiInfo(service = "removeFavoriteMV")
    @POST("/do")
    class RemoveCollection extends IChangAPI<String> {
        private int uid = UserSession.INSTANCE.getUserId();
        private String mvUuid;

        public RemoveCollection(String mvUuid) {
            this.mvUuid = mvUuid;
        }
    }

    @IChangAPI.ApiInfo(service = "followUser")
    @POST("/do")
    class FollowUser extends IChangAPI<FollowUser.FollowUserResult> {
        /**
         * FollowUser and UnFollowUser hold the same uid and fid pair and both declare
         * FollowUserResult as their result, so one handler type serves both.
         */
        private int uid = UserSession.INSTANCE.getUserId();
        private int fid;

        public FollowUser(int fid) {
            this.fid = fid;
        }

        public static final class FollowUserResult implements Serializable {
            public User.Relation friendStatus;
        }
    }

    @IChangAPI.ApiInfo(service = "unFollowUser")
    @POST("/do")
    class UnFollowUser extends IChangAPI<FollowUser.FollowUserResult> {
        private int uid = UserSession.INSTANCE.getUserId();
        private int fid;

        public UnFollowUser(int fid) {
            this.fid = fid;
        }
    }

    @IChangAPI.ApiInfo(service = "checkRelation")
    @POST("/do")
    class CheckRelation extends IChangAPI<List<CheckRelation.CheckRelationResult>> {
        private int uid;
        private int[] oids;

        /**
         * The no-argument form checks relations from the session user; the int form checks them
         * from any given user.
         */
        public CheckRelation() {
            this.uid = UserSession.INSTANCE.getUserId();
        }

        public CheckRelation(int userId) {
            this.uid = userId;
        }

        /**
         * oids stays null until this is called; calling it with no arguments stores an empty
         * array. Returns this for chaining.
         */
        public CheckRelation setTargets(int... targetUids) {
            this.oids = targetUids;
            return this;
        }

        public static final class CheckRelationResult implements Serializable {
            public int oid;
            public User.Relation friendStatus;
        }
    }

    @IChangAPI.ApiInfo(service = "getVersionableResource")
    @POST("/do")
    class GetVersionResource extends IChangAPI<VersionResource> {
        /**
         * Fixed "artist" with no way to change it, so every instance asks for the same resource
         * type.
         */
        private String type = "artist";
    }

    @IChangAPI.ApiInfo(service = "listMVBySong")
    @POST("/do")
    @Cache
    class ListMVBySong extends IChangAPI<List<Works>> {
        /**
         * Only limit has an initializer in this declaration; page starts at 0 and is then set by
         * the constructor.
         */
        private int page, limit = 18;
        private String sid;

        public ListMVBySong(String sid, int page) {
            this.sid = sid;
            this.page = page;
        }
    }

    // 歌单详情
    @IChangAPI.ApiInfo(service = "songListDetail")
    @POST("/do")
    @Cache
    final class GetThemeDetail extends IChangAPI<SongListTheme> {
        private String uuid;

        public GetThemeDetail(String uuid) {
            this.uuid = uuid;
        }
    }

    /**
     * No fields, and the result is a single SongListTheme rather than a list.
     */
    @IChangAPI.ApiInfo(service = "latestSongList")
    @POST("/do")
    @Cache
    final class GetLatestSongList extends IChangAPI<SongListTheme> {
    }

    @IChangAPI.ApiInfo(service = "searchSongAll")
    @POST("/do")
    @Cache
    class SearchSongAll extends IChangAPI<List<Song>> {
        private int page, limit = 18;
        private String[] keys;

        public SearchSongAll(String key, int page) {
            // Wraps the single key in a one-element array so both constructors end with the array
            // form.
            this(new String[]{key}, page);
        }

        public SearchSongAll(final String[] keys, int page) {
            this.keys = keys;
            this.page = page;
        }
    }

    @IChangAPI.ApiInfo(service = "showUserDetail")
    @POST("/do")
    @Cache(timeout = 60000)
    class GetUserDetail extends IChangAPI<User> {
        private int uid;
        /**
         * oid is the session user's id captured at construction, while uid is the id passed in;
         * the cache timeout is 60000.
         */
        private int oid = UserSession.INSTANCE.getUserId();

        public GetUserDetail(int uid) {
            this.uid = uid;
        }
    }

    /**
     * 上传用户头像
     */
    @IChangAPI.ApiInfo(service = "uploadUserHeader")
    @POST("/do_file")
    class UploadUserHeader extends IChangAPI<UploadUserHeader.UploadUserHeaderResult> {
        private String files;
        private int uid = UserSession.INSTANCE.getUserId();
        private String token = UserSession.INSTANCE.getUserToken();

        /**
         * Only the file's absolute path string is stored, not its contents; a null file throws
         * NullPointerException here.
         */
        public UploadUserHeader(File file) {
            this.files = file.getAbsolutePath();
        }

        /**
         * Returns FILTERS_UPLOAD, unlike the other two upload requests, which return
         * FILTERS_MULTI_UPLOAD.
         */
        @Override
        protected List<Class<? extends FilterChain.Filter>> getFilters() {
            return FILTERS_UPLOAD;
        }

        public static final class UploadUserHeaderResult implements Serializable {
            public String poster;
            public String showPoster;
        }
    }

    @IChangAPI.ApiInfo(service = "delMV")
    @POST("/do")
    class DeleteWorks extends IChangAPI<String> {
        private int uid = UserSession.INSTANCE.getUserId();
        private String token = UserSession.INSTANCE.getUserToken();
        private String[] uuids;

        public DeleteWorks(String uuid) {
            // Wraps one uuid in a one-element array so both constructors fill the same field.
            this(new String[]{uuid});
        }

        public DeleteWorks(String[] uuids) {
            this.uuids = uuids;
        }
    }

    /**
     * 上传作品封面
     */
    @IChangAPI.ApiInfo(service = "mvPictureUpload")
    @POST("/do_file")
    class MvPictureUpload extends IChangAPI<MvPictureUpload.MvPictureUploadResult> {
        /**
         * sn and coverId are public and set by the constructor, so a caller may still overwrite
         * them afterwards; files stays private.
         */
        public String sn, coverId;

        private String files;

        public MvPictureUpload(File file, String coverId, String sn) {
            this.files = file.getAbsolutePath();
            this.coverId = coverId;
            this.sn = sn;
        }

        @Override
        protected List<Class<? extends FilterChain.Filter>> getFilters() {
            return FILTERS_MULTI_UPLOAD;
        }

        public static final class MvPictureUploadResult implements Serializable {
            public String poster;
        }
    }

    /**
     * 用户动态列表
     */
    @IChangAPI.ApiInfo(service = "dynamicUserAboutList")
    @POST("/do")
    class GetDynamicEventAboutMe extends IChangAPI<List<DynamicEvent>> {

        private int uid = UserSession.INSTANCE.getUserId();
        private int page, limit = 18;
        private String type;

        public GetDynamicEventAboutMe(DynamicEvent.Type type, int page) {
            // Stores the lowercased toString of the event type; a null type throws
            // NullPointerException.
            this.type = type.toString().toLowerCase();
            this.page = page;
        }
    }

    /**
     * 活动列表
     */
    @IChangAPI.ApiInfo(service = "listActivity")
    @POST("/do")
    @Cache(timeout = 2 * 60 * 1000)
    class GetActivityList extends IChangAPI<List<ActivityInfo>> {

        /**
         * The cache timeout is 2 * 60 * 1000 = 120000; mode is fixed to "Default", with a capital
         * D, and page comes only from the constructor.
         */
        private int uid = UserSession.INSTANCE.getUserId();
        private int page, limit = 18;
        private String mode = "Default";

        public GetActivityList(int page) {
            this.page = page;
        }
    }

    /**
     * 获取消息列表
     */
    // 未读消息数：送花、评论与通知
    @IChangAPI.ApiInfo(service = "messageCount")
    @POST("/do")
    final class MessageCount extends IChangAPI<Map<String, Object>> {
        /**
         * The only field is the session user id read at construction; there is no constructor.
         */
        private int uid = UserSession.INSTANCE.getUserId();
    }

    @IChangAPI.ApiInfo(service = "messageNotifyList")
    @POST("/do")
    class GetMessageNotification extends IChangAPI<List<MsgNotification>> {
        private int page, limit = 18;
        private int uid = UserSession.INSTANCE.getUserId();

        public GetMessageNotification(int page) {
            this.page = page;
        }
    }

    /**
     * flower warden接口
     */
    @IChangAPI.ApiInfo(service = "flowerRush")
    @POST("/do")
    class LoginToGetFlower extends IChangAPI<Object> {
        /**
         * LoginToGetFlower, FlowerRush and CheckFlowerIsRushed all use service "flowerRush" and
         * differ only in this fixed type string ("openTab", "rush", "isRushed") and their result
         * types.
         */
        private int uid = UserSession.INSTANCE.getUserId();
        private String type = "openTab";
    }

    /**
     * flower warden接口--点亮我的小花
     */
    @IChangAPI.ApiInfo(service = "flowerRush")
    @POST("/do")
    class FlowerRush extends IChangAPI<Map<String, ?>> {
        private int uid = UserSession.INSTANCE.getUserId();
        private String type = "rush";
    }

    /**
     * flower warden接口--点亮所有小花是否完成
     */
    @IChangAPI.ApiInfo(service = "flowerRush")
    @POST("/do")
    class CheckFlowerIsRushed extends IChangAPI<Object> {
        private int uid = UserSession.INSTANCE.getUserId();
        private String type = "isRushed";
    }

    /**
     * flower warden接口--获取任务列表
     */
    @IChangAPI.ApiInfo(service = "taskList")
    @POST("/do")
    class GetTaskList extends IChangAPI<List<UserTask>> {
        private int uid = UserSession.INSTANCE.getUserId();
        /**
         * Both uid and token come from the session at construction; no caller input is taken.
         */
        private String token = UserSession.INSTANCE.getUserToken();
    }

    /**
     * flower warden接口--任务处理
     */
    @IChangAPI.ApiInfo(service = "taskHandler")
    @POST("/do")
    class HandleTask extends IChangAPI<Object> {
        private int uid = UserSession.INSTANCE.getUserId();
        private String token = UserSession.INSTANCE.getUserToken();
        private String type;

        public HandleTask(UserTask.Type type) {
            // A null task type is stored as "" instead of throwing; otherwise the type's
            // getValue() result is stored.
            this.type = type == null ? "" : type.getValue();
        }
    }

    /**
     * flower接口--获取赠花排行榜
     */
    @IChangAPI.ApiInfo(service = "flowerListGroupByUser")
    @POST("/do")
    class GetFlowerRankByUser extends IChangAPI<GetFlowerRankByUser.FlowerRankResult> {
        private String mvid;
        private int page;
        private int uid = UserSession.INSTANCE.getUserId();
        private int limit = 18;

        public GetFlowerRankByUser(String mvUuid, int page) {
            // The work's uuid is kept in a field named mvid; uid comes from the session and limit
            // is fixed at 18.
            this.mvid = mvUuid;
            this.page = page;
        }

        public static final class FlowerRankResult implements Serializable {
            /**
             * count and rank sit beside the list of flower events in one holder rather than in
             * each list item.
             */
            public int count, rank;
            public List<FlowerEvent> list;
        }
    }

    /**
     * flower接口--赠送鲜花
     */
    @IChangAPI.ApiInfo(service = "flower")
    @POST("/do")
    class SendFlower extends IChangAPI<Map<String, String>> {
        /**
         * from is taken from the session at construction; to and count come from the caller with
         * no range check.
         */
        private int from = UserSession.INSTANCE.getUserId();
        private int to, count;
        private String mvid;

        public SendFlower(String mvid, int to, int count) {
            this.mvid = mvid;
            this.to = to;
            this.count = count;
        }
    }

    /**
     * comment接口--发布评论
     */
    @IChangAPI.ApiInfo(service = "comment")
    @POST("/do")
    class PublishComment extends IChangAPI<Comment> {
        private int to;
        private String rid, content, pid;
        private int from = UserSession.INSTANCE.getUserId();
        /**
         * name() returns the declared constant name, so MV lowercased gives "mv"; setReplayTo
         * switches this to "user" the same way.
         */
        private String type = Comment.CommentTarget.MV.name().toLowerCase();

        public PublishComment(String content, String worksUuid) {
            this.content = content;
            this.rid = worksUuid;
        }

        /**
         * Turns a comment on a work into a reply: type becomes "user", pid holds the comment being
         * answered and to the user id, while rid keeps the work. Without this call pid stays null
         * and to stays 0.
         */
        public PublishComment setReplayTo(String replyUuid, int userId) {
            type = Comment.CommentTarget.USER.name().toLowerCase();
            this.pid = replyUuid;
            this.to = userId;
            return this;
        }
    }

    /**
     * comment接口--删除评论
     */
    @IChangAPI.ApiInfo(service = "delComment")
    @POST("/do")
    class DeleteComment extends IChangAPI<Object> {
        private int uid = UserSession.INSTANCE.getUserId();
        private String uuid;

        public DeleteComment(String uuid) {
            this.uuid = uuid;
        }
    }

    /**
     * comment接口--获取评论列表
     */
    @IChangAPI.ApiInfo(service = "listCommentService")
    @POST("/do")
    class GetCommentList extends IChangAPI<GetCommentList.CommentListResult> {
        private int limit = 18;
        private String rid, lastObjId;

        public GetCommentList(String worksUuid, String lastObjId) {
            this.rid = worksUuid;
            // A null lastObjId is stored as "", so callers can pass null; paging here goes by the
            // last object id with limit 18 rather than by page number.
            this.lastObjId = lastObjId == null ? "" : lastObjId;
        }

        public static final class CommentListResult implements Serializable {
            public List<Comment> list;
        }
    }

    /**
     * comment接口--获取精彩评论列表
     */
    @IChangAPI.ApiInfo(service = "commentPraiseList")
    @POST("/do")
    class GetHotCommentList extends IChangAPI<List<Comment>> {
        /**
         * page is fixed at 1 with no setter, so every instance carries page 1 and limit 18.
         */
        private int page = 1, limit = 18;
        private String uuid;

        public GetHotCommentList(String worksUuid) {
            this.uuid = worksUuid;
        }
    }

    /**
     * comment接口--评论点赞
     */
    @IChangAPI.ApiInfo(service = "commentPraise")
    @POST("/do")
    class PraiseComment extends IChangAPI<Object> {
        private int uid = UserSession.INSTANCE.getUserId();
        private String uuid;
        private String token = UserSession.INSTANCE.getUserToken();

        public PraiseComment(String uuid) {
            this.uuid = uuid;
        }
    }

    /**
     * follow接口--获取关注用户列表
     */
    @IChangAPI.ApiInfo(service = "listFollowUser")
    @POST("/do")
    class GetFollowUserList extends IChangAPI<GetFollowUserList.FollowUserListResult> {
        /**
         * The page initializer is overwritten by the constructor; uid is a parameter rather than
         * the session id, so another user's follow list can be requested.
         */
        private int page = 1, limit = 18;
        private int uid;

        public GetFollowUserList(int uid, int page) {
            this.uid = uid;
            this.page = page;
        }

        public static final class FollowUserListResult implements Serializable {
            public List<User> followUserList;
        }
    }

    /**
     * follow接口--获取粉丝列表
     */
    @IChangAPI.ApiInfo(service = "listFans")
    @POST("/do")
    class GetFansList extends IChangAPI<List<User>> {
        private int page = 1, limit = 18;
        private int uid;

        /**
         * Same shape as GetFollowUserList, but the result is a plain list of users rather than a
         * holder.
         */
        public GetFansList(int uid, int page) {
            this.uid = uid;
            this.page = page;
        }
    }

    /**
     * 举报
     */
    @IChangAPI.ApiInfo(service = "report")
    @POST("/do")
    class Report extends IChangAPI<Object> {
        private String rid, type, reasonType;
        private int uid = UserSession.INSTANCE.getUserId();

        /**
         * The parameter order is (rid, reasonType, type) while the fields are declared rid, type,
         * reasonType; callers must follow the parameter order.
         */
        public Report(String rid, String reasonType, String type) {
            this.rid = rid;
            this.type = type;
            this.reasonType = reasonType;
        }
    }

    /**
     * 记录学唱记录
     */
    @IChangAPI.ApiInfo(service = "addSingRecord")
    @POST("/do")
    class ReportSingRecord extends IChangAPI<Object> {
        private String uuid;
        private int uid = UserSession.INSTANCE.getUserId();
        private String token = UserSession.INSTANCE.getUserToken();

        public ReportSingRecord(String mvUuid) {
            // The work's uuid goes into uuid here, but into mid in ReportWorksPlay and
            // ReportShare.
            this.uuid = mvUuid;
        }
    }

    /**
     * 累加播放次数接口
     */
    @IChangAPI.ApiInfo(service = "incMvPlay")
    @POST("/do")
    class ReportWorksPlay extends IChangAPI<Object> {
        private String mid;
        private int uid = UserSession.INSTANCE.getUserId();

        public ReportWorksPlay(String mvUuid) {
            this.mid = mvUuid;
        }
    }

    /**
     * 分享上报接口
     */
    @IChangAPI.ApiInfo(service = "incMvShare")
    @POST("/do")
    class ReportShare extends IChangAPI<Object> {
        private String mid;
        private int from = UserSession.INSTANCE.getUserId();
        private String shareTitle, platform;
        /**
         * shareTitle and platform stay null and platform_code stays 0 until setInfo is called.
         */
        private int platform_code;


        public ReportShare(String mvUuid) {
            this.mid = mvUuid;
        }

        /**
         * Fills the optional share details together and returns this so it can be chained after
         * the constructor.
         */
        public ReportShare setInfo(String shareTitle, String platform, int platform_code) {
            this.shareTitle = shareTitle;
            this.platform = platform;
            this.platform_code = platform_code;
            return this;
        }
    }

}

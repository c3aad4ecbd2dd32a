/*
 * Converts protobuf messages for dramas, cover images, videos, favorites, likes, play URLs and
 * drama details into the app's mutable bean classes, and adds helpers for picking an episode,
 * removing paragraph tags, reading or replacing the category held by a pager tag, and building a
 * banner background. Each single-item converter creates an empty bean and fills it only when its
 * input is non-null, so a null input gives a bean with default values, never null. Each list
 * converter maps items with its single-item converter and returns an empty list for null.
 * parseDramaDetail builds on these converters, and processVideoData joins the cache, the play
 * record, JSON parsing and findVideo, then passes the result to a callback.
 */
package com.galvivo.utils

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import com.base.model.proto.DramaCoverImageProto
import com.base.model.proto.DramaDetailProto
import com.base.model.proto.DramaProto
import com.base.model.proto.DramaVideoProto
import com.base.model.proto.FavoriteProto
import com.base.model.proto.ParsePlayUrlProto
import com.base.model.proto.UserLikeProto
import com.google.protobuf.ByteString
import com.google.protobuf.InvalidProtocolBufferException
import com.galvivo.engineer.DebugLog
import com.galvivo.module.home.HomePageData
import com.galvivo.net.data.ConfigCateList
import com.galvivo.net.data.DramaBean
import com.galvivo.net.data.DramaCoverImageBean
import com.galvivo.net.data.DramaUserFavoriteBean
import com.galvivo.net.data.DramaUserLikesBean
import com.galvivo.net.data.DramaVideosBean
import com.galvivo.views.fragment.PagerTag
import com.llktkzhic.android.R
import i4.HistoryRecord
import a5.DramaCacheManager
import app.history.VideoRecordHelper
import l7.JsonUtils
import m8.SkinManager
import r9.ProcessCallback
import download.DownloadTaskInfo

/** Maps protobuf payloads to the app's data beans and offers a few drama-related UI helpers. */
object DramaProtoMapper {
    /**
     * Log tag used only by the two debug log calls in processVideoData.
     */
    private const val TAG = "RoomDetailFragment"

    @JvmStatic
    fun toCoverImage(bean: DramaCoverImageProto.DramaCoverImageBean?): DramaCoverImageBean {
        // A null input gives a bean whose fields keep their default values.
        return DramaCoverImageBean().apply {
            bean?.let {
                path = it.path
                thumbnailPath = it.thumbnailPath
            }
        }
    }

    @JvmStatic
    fun toDramaBean(bean: DramaProto.DramaBean?): DramaBean {
        return DramaBean().apply {
            bean?.let {
                area = it.area
                // The nested cover goes through toCoverImage, which always returns a bean, so this
                // never assigns null.
                coverImage = toCoverImage(it.coverImage)
                id = it.id
                brief = it.brief
                name = it.name
                stars = it.stars
                director = it.director
                type = it.type
                cateType2 = it.cateType2
                updateTime = it.updateTime
                vodPubdate = it.vodPubdate
                actor = it.actor
                remark = it.remark
                year = it.year
            }
        }
    }

    @JvmStatic
    fun toDramaBeanList(list: List<DramaProto.DramaBean>?): ArrayList<DramaBean> {
        // Always a new list in the input's order; a null input gives an empty list, not null.
        val result = ArrayList<DramaBean>()
        list?.forEach { result.add(toDramaBean(it)) }
        return result
    }

    @JvmStatic
    fun toUserFavoriteBean(bean: FavoriteProto.FavoriteBean?): DramaUserFavoriteBean {
        return DramaUserFavoriteBean().apply {
            bean?.let {
                // createTime is stored as text through toString, not kept in its proto type.
                createTime = it.createTime.toString()
                // The proto's vodId becomes the bean's dramaId, so the two field names differ.
                dramaId = it.vodId
                id = it.id
                userId = it.userId
            }
        }
    }

    @JvmStatic
    fun toUserLikesBean(bean: UserLikeProto.UserLikeBean?): DramaUserLikesBean {
        return DramaUserLikesBean().apply {
            bean?.let {
                createTime = it.createTime.toString()
                dramaId = it.dramaId
                id = it.id
                userId = it.userId
            }
        }
    }

    @JvmStatic
    fun toUserFavoriteList(list: List<FavoriteProto.FavoriteBean>?): List<DramaUserFavoriteBean> {
        val result = ArrayList<DramaUserFavoriteBean>()
        list?.forEach { result.add(toUserFavoriteBean(it)) }
        return result
    }

    @JvmStatic
    fun toUserLikesList(list: List<UserLikeProto.UserLikeBean>?): List<DramaUserLikesBean> {
        val result = ArrayList<DramaUserLikesBean>()
        list?.forEach { result.add(toUserLikesBean(it)) }
        return result
    }

    @JvmStatic
    fun toVideosBean(bean: DramaVideoProto.DramaVideoBean?): DramaVideosBean {
        return DramaVideosBean().apply {
            bean?.let {
                path = it.path
                type = it.type
                title = it.title
                titleOld = it.titleOld
                size = it.size
                time = it.time
                format = it.format
                source = it.source
                sourceCn = it.sourceCn
                season = it.season
                episode = it.episode
                isVip = it.isVip
                dramaId = it.dramaId
            }
        }
    }

    @JvmStatic
    fun toVideosList(list: List<DramaVideoProto.DramaVideoBean>?): ArrayList<DramaVideosBean> {
        val result = ArrayList<DramaVideosBean>()
        list?.forEach { result.add(toVideosBean(it)) }
        return result
    }

    @Throws(InvalidProtocolBufferException::class)
    @JvmStatic
    fun parseDramaBeanPage(bytes: ByteString?): ArrayList<DramaBean> {
        // Malformed bytes throw InvalidProtocolBufferException, which is declared for Java
        // callers; only the page's drama list is kept.
        val page = DramaProto.DramaBeanPage.parseFrom(bytes)
        return toDramaBeanList(page.dramaBeanList)
    }

    @Throws(InvalidProtocolBufferException::class)
    @JvmStatic
    fun parsePlayUrl(bytes: ByteString?): DownloadTaskInfo {
        val task = DownloadTaskInfo()
        val result = ParsePlayUrlProto.ParsePlayUrlBean.parseFrom(bytes)
        if (result != null) {
            task.setPlayUrl(result.playUrl)
            task.setFitMode(result.fitMode)
            task.setMirrorMode(result.mirrorMode)
            task.setTimeout(result.timeout)
            task.setDirect(result.direct)
            // Copying into a new HashMap gives the task a mutable map that is separate from the
            // proto's own map.
            task.headers = HashMap(result.headersMap)
            task.setAndroidPlayCore(result.androidPlayCore)
            task.setMsg(result.msg)
        }
        // Fields the proto does not provide keep whatever defaults DownloadTaskInfo has.
        return task
    }

    /**
     * Picks the episode recorded in [record], falling back to the first video of the drama.
     */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun findVideo(dramaBean: DramaBean?, record: HistoryRecord?): DramaVideosBean? {
        // A null drama returns null directly, with no fallback to a first episode.
        if (dramaBean == null) return null
        var videosBean: DramaVideosBean? = null
        if (record != null) {
            val sourceDataList = dramaBean.videoSourceData
            // When neither the source list nor the flat list exists, no matching is done and only
            // the fallback below can apply.
            if (sourceDataList != null || dramaBean.videos != null) {
                val sourceName = record.getSourceName()
                val episode = record.getVideoPart()
                // The per-source search runs only when source data exists and the record names a
                // source; otherwise the flat video list is searched.
                if (sourceDataList != null && !TextUtils.isEmpty(sourceName)) {
                    // The label lets a match in the inner loop end both loops, so the first source
                    // with the right name and episode wins.
                    sourceLoop@ for (sourceData in sourceDataList) {
                        if (sourceData != null && sourceData.sourceName == sourceName) {
                            // A matching source without a video list is skipped, and the search
                            // goes on to later sources with the same name.
                            val videos = sourceData.videoList ?: continue
                            for (current in videos) {
                                if (current.episode == episode) {
                                    videosBean = current
                                    break@sourceLoop
                                }
                            }
                        }
                    }
                } else {
                    for (current in dramaBean.videos) {
                        // A match needs the same episode and either the same display source name
                        // or the recorded URL; for example, with source "A" and episode 3, a video
                        // with episode 3 and sourceCn "A" matches even if its path differs.
                        if (current.episode == episode && (current.sourceCn == sourceName || current.path == record.getVideoUrl())) {
                            videosBean = current
                            break
                        }
                    }
                }
            }
        }
        // With no match, the first video is used; if the list is null or empty, the result stays
        // null.
        if (dramaBean.videos != null && videosBean == null && dramaBean.videos.isNotEmpty()) {
            videosBean = dramaBean.videos[0]
        }
        return videosBean
    }

    @Suppress("DEPRECATION")
    @JvmStatic
    fun stripParagraphTags(value: String?): String {
        // Every "<p>" and "</p>" is removed, wherever it appears, and then the text is trimmed;
        // for example, "<p> Hi </p>" becomes " Hi </p>", then " Hi ", then "Hi". A null input
        // gives "", and tags with attributes such as "<p class=x>" are left in place.
        return value
            ?.replace("<p>", "")
            ?.replace("</p>", "")
            ?.trim()
            ?.toString()
            ?: ""
    }

    @Suppress("DEPRECATION")
    @JvmStatic
    fun getCateBean(tag: PagerTag?): ConfigCateList.CateBean? {
        val data = tag?.obj
        // The category is returned only when the tag's obj is a HomePageData that wraps a
        // CateBean; any other shape gives null.
        if (data is HomePageData && data.data is ConfigCateList.CateBean) return data.data as ConfigCateList.CateBean
        return null
    }

    @Suppress("DEPRECATION")
    @JvmStatic
    fun createBannerBackground(cateBean: ConfigCateList.CateBean?, index: Int): Drawable? {
        // A null category falls through to the default header drawable.
        if (cateBean != null) {
            val bannerList = cateBean.bannerList
            // A missing or empty banner list returns null rather than the default drawable.
            if (bannerList.isNullOrEmpty()) return null
            // An index at or past the end of the list skips the gradient and returns the default
            // drawable.
            if (index < cateBean.bannerList.size) {
                // Two color stops run from top to bottom: the banner's theme color, then the
                // skin's page background color.
                val colors = IntArray(2)
                try {
                    // If the theme color is missing or cannot be parsed, parseColor throws, and
                    // the catch uses a fixed resource color instead.
                    colors[0] = Color.parseColor(cateBean.bannerList[index].themeColor)
                } catch (throwable: Throwable) {
                    colors[0] = AppContext.getColor(R.color.color_9F5214)
                }
                val base = SkinManager.getInstance().getColor(AppContext.getApplication(), R.color.skin_home_page_bg_color)
                colors[1] = if (base != -1) base else -1
                return GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors)
                    .apply { gradientType = GradientDrawable.LINEAR_GRADIENT }
            }
        }
        return AppContext.getDrawable(R.drawable.bg_home_header)
    }

    @Throws(InvalidProtocolBufferException::class)
    @JvmStatic
    fun parseDramaDetail(bytes: ByteString?): DramaBean {
        // If parsing fails, the exception propagates and this empty bean is never returned.
        val dramaBean = DramaBean()
        val proto = DramaDetailProto.DramaDetailBean.parseFrom(bytes)
        if (proto != null) {
            dramaBean.apply {
                area = proto.area
                coverImage = toCoverImage(proto.coverImage)
                id = proto.id
                brief = proto.brief
                name = proto.name
                stars = proto.stars
                director = proto.director
                type = proto.type
                cateType2 = proto.cateType2
                updateTime = proto.updateTime
                vodPubdate = proto.vodPubdate
                actor = proto.actor
                remark = proto.remark
                year = proto.year
                createTime = proto.createTime
                favoriteId = proto.favoriteId
                intro = proto.intro
                like = proto.like
                starsCount = proto.starsCount
                tag = proto.tag
                cateType1 = proto.cateType1
                keyword = proto.keyword
                config = proto.config
                isEnd = proto.isEnd
                // The nested lists use the same list converters as elsewhere, so each is a
                // non-null list.
                videos = toVideosList(proto.videosList)
                userLikes = toUserLikesList(proto.userLikesList)
                userFavorite = toUserFavoriteList(proto.favoriteList)
                // Downloads always start as a new empty list, because the proto does not supply
                // them.
                downloads = ArrayList()
                season = proto.season
                // The proto fields hot and vip are mapped to the bean's isHot and isVip.
                isHot = proto.hot
                serial = proto.serial
                isVip = proto.vip
            }
        }
        return dramaBean
    }

    @JvmStatic
    fun processVideoData(
        videoId: Int,
        result: ProcessCallback<in DramaBean?, in DramaVideosBean?, in Boolean?, Unit?>,
    ) {
        // The cached drama is the starting value and is kept when there is no play record.
        var dramaBean = DramaCacheManager.getInstance().getDrama(videoId)
        DebugLog.log(TAG, "bind processVideoData--getDramaBean--")
        val dramaHistory = VideoRecordHelper.getRecord(videoId)
        try {
            if (dramaHistory != null) {
                // When a record exists, the drama stored as JSON in the record replaces the cached
                // one; a null parse result or a thrown exception keeps the cached drama.
                dramaBean = JsonUtils.getInstance().fromJson(dramaHistory.getDramaJson(), DramaBean::class.java) ?: dramaBean
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        // This runs before findVideo, which reads the drama's videoSourceData for source-based
        // matching.
        dramaBean?.parseVideoSource()
        DebugLog.log(TAG, "bind processVideoData--parseVideoSource--")
        // The callback runs right away on the caller's thread; the third argument is true whenever
        // a record exists, even if the episode came from the first-video fallback.
        result.invoke(dramaBean, findVideo(dramaBean, dramaHistory), dramaHistory != null)
    }

    @Suppress("DEPRECATION")
    @JvmStatic
    fun withCateBean(tag: PagerTag?, cateBean: ConfigCateList.CateBean): PagerTag? {
        // This uses the same shape check as getCateBean; a tag that passes has its HomePageData
        // changed in place.
        val data = if (tag != null) tag.obj else null
        if (data is HomePageData && data.data is ConfigCateList.CateBean) {
            data.data = cateBean
            return tag
        }
        // If the tag does not hold a category, the new cateBean is not stored and the result is
        // null.
        return null
    }
}

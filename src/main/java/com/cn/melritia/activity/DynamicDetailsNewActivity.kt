package com.cn.melritia.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ajguan.library.EasyRefreshLayout
import com.ajguan.library.LoadModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.R
import com.cn.melritia.adapter.DynamicDetailsAdapter
import com.cn.melritia.contract.activity.DynamicDetailsContract
import com.cn.melritia.dialog.DialogDynamicDetailsMore
import com.cn.melritia.dialog.DialogPhotoView
import com.cn.melritia.entity.Anchorinfo
import com.cn.melritia.entity.CommentVo
import com.cn.melritia.entity.DynamicInfoVo
import com.cn.melritia.entity.ImagesVo
import com.cn.melritia.entity.Pager
import com.cn.melritia.entity.bindAdapter
import com.cn.melritia.presenter.activity.DynamicDetailsPresenter
import com.cn.melritia.ui.base.mvp.MvpBaseAppCompatActivity
import com.cn.melritia.util.GotoActivityUtil
import com.cn.melritia.util.KeyboardUtils
import com.cn.melritia.util.SharedPreferencesUtils
import com.cn.melritia.util.Utils
import com.cn.melritia.util.YDatetime
import com.cn.melritia.util.setImageDefaultUserIconUrl
import com.cn.melritia.widget.chat.ChatActView
import com.cn.melritia.widget.nine.ImageInfo
import com.cn.melritia.widget.nine.NineGridView
import com.cn.melritia.widget.nine.NineGridViewAdapter
import kotlinx.android.synthetic.main.activity_dynamic_detail.*
import kotlinx.android.synthetic.main.head_dynamic_detail.view.*

class DynamicDetailsNewActivity : MvpBaseAppCompatActivity<DynamicDetailsPresenter>(),
        DynamicDetailsContract.View,
        BaseQuickAdapter.RequestLoadMoreListener, ChatActView.OnChatViewListener,
        View.OnClickListener, BaseQuickAdapter.OnItemClickListener, DialogDynamicDetailsMore.OnItemSelected
        , BaseQuickAdapter.OnItemChildClickListener, EasyRefreshLayout.EasyEvent {

    override fun getLayoutId2(): Int = R.layout.activity_dynamic_detail
    // Lazy, so the dialog is built only on the first tap of a "more" button; the same instance
    // serves both the post menu and the comment menus.
    private val moreDialog by lazy {
        DialogDynamicDetailsMore(this, this)
    }

    // Set in addHeadView during initRecyclerView; touching it earlier throws
    // UninitializedPropertyAccessException, which is why bindListeners and every show* method must
    // run after initRecyclerView.
    private lateinit var headView: View

    private fun addHeadView(adapter: DynamicDetailsAdapter) {
        headView = layoutInflater.inflate(R.layout.head_dynamic_detail, dynamic_details_recyclerView, false)
        headView.findViewById<TextView>(R.id.personal_center_dynamic_zan).setOnClickListener(this)
        headView.findViewById<ImageView>(R.id.dynamic_detail_avatar).setOnClickListener(this)
        adapter.addHeaderView(headView)
    }

    override fun initPopWindow(): DynamicDetailsPresenter {
        return DynamicDetailsPresenter()
    }

    // The order matters: initRecyclerView creates headView, which bindListeners needs, and
    // parseIntentExtras runs last so the header and adapter exist before the presenter gets its
    // data or a reply is opened.
    override fun initView() {
        initRefreshLayout()
        initRecyclerView()
        bindListeners()

        parseIntentExtras()
    }

    private fun gotoLogin() {
        GotoActivityUtil.startLoginNoBgForResult(this, 3)
    }
    
    
    // The author and the post extras are read into non-null types, so both must be in the intent,
    // as startWithComment always puts them; the comment extra is optional and, when present, opens
    // a reply to that comment at once.
    private fun parseIntentExtras() {
        val anchorinfo: Anchorinfo = intent.getParcelableExtra("anchorinfo")
        val dynamicInfoVo: DynamicInfoVo = intent.getParcelableExtra("dynamicInfoVo")
        val commentVo: CommentVo? = intent.getParcelableExtra("commentVo")
        presenter.setAnchorInfo(anchorinfo)
        presenter.setDynamicInfo(dynamicInfoVo)
        if (commentVo != null) {
            replyToComment(commentVo, dynamic_details_recyclerView)
        }
    }

    private fun bindListeners() {
        back.setOnClickListener(this)
        more.setOnClickListener(this)
        chat_customView.setInputHint("评论一下")
        // Sets the input length limit of the chat view to 20.
        chat_customView.setChatMaxLen(20)

        headView.avatar_overlay_view.itemClickListener = { context, anchorInfo ->
            PersonalCenterNewActivity.start(context, anchorInfo.userId)
        }
        chat_customView.setOnChatViewListener(this)
        // Keeps the height of the chat panel equal to the current soft-keyboard height, so the
        // panel lines up with the keyboard.
        KeyboardUtils.registerSoftInputChangedListener(this, object : KeyboardUtils.OnSoftInputChangedListener {
            override fun onSoftInputChanged(height: Int) {
                chat_customView.setPanelHeight(height)
            }
        })
    }


    private fun initRecyclerView() {
        // With no item animator, rows swap in place and do not play the default change animation.
        dynamic_details_recyclerView.itemAnimator = null
        val adapter = DynamicDetailsAdapter(R.layout.item_dynamic_detail, ArrayList())
        addHeadView(adapter)
        adapter.setOnLoadMoreListener(this, dynamic_details_recyclerView)
        adapter.onItemClickListener = this
        adapter.onItemChildClickListener = this
        // Allows the empty view to show together with the header, so an empty comment list still
        // shows the post.
        adapter.setHeaderAndEmpty(true)
        adapter.emptyView = layoutInflater.inflate(R.layout.empty_dynamic_comment, dynamic_details_recyclerView, false)
        dynamic_details_recyclerView.adapter = adapter
        // Hidden until the first page of comments arrives in showComments, so the empty state does
        // not flash before loading ends.
        adapter.emptyView.visibility = View.GONE
    }

    private fun initRefreshLayout() {
        // The refresh layout only handles pull-down; paging runs through the adapter's load-more
        // listener, which calls onLoadMoreRequested.
        easy_refresh_layout.setLoadMoreModel(LoadModel.NONE)
        easy_refresh_layout.addEasyEvent(this)
    }


    override fun showAnchorInfo(anchorInfo: Anchorinfo) {
        val iconImage = headView.dynamic_detail_avatar
        iconImage.setImageDefaultUserIconUrl(anchorInfo.icon)

        val nickName = headView.dynamic_detail_nickname
        nickName.text = anchorInfo.nickName

        val sexView = headView.item_dynamic_sex
        val sexInt = anchorInfo.sexInt
        // Selected only when sexInt is 2; an age of 0 or less leaves the badge text empty.
        sexView.isSelected = sexInt == 2
        val age = anchorInfo.age
        sexView.text = if (age <= 0) "" else age.toString()

        val address = headView.item_dynamic_address
        val city = anchorInfo.city
        // A null or empty city falls back to a fixed text.
        address.text = if (city.isNullOrEmpty()) "火星" else city

        val heightWeight = headView.item_dynamic_widget
        val heightAndWeight = anchorInfo.heightAndWeight
        heightWeight.visibility = if (!heightAndWeight.isNullOrEmpty() && !Utils.isOffbeatPackageSix(heightWeight.context)) View.VISIBLE else View.GONE
        heightWeight.text = anchorInfo.heightAndWeight

        val followView = headView.dynamic_detail_follow
        // The follow button shows only when the author is not the current uid, the author's id is
        // not a key in stringCache, and Utils.isOffbeatPackageSix is false for this context.
        followView.visibility = if (anchorInfo.userId != MelritiaApplication.getInstance().uid && !MelritiaApplication.getInstance().stringCache.containsKey(anchorInfo.userId) && !Utils.isOffbeatPackageSix(headView.context)) View.VISIBLE else View.GONE
        (dynamic_details_recyclerView.adapter as DynamicDetailsAdapter).setAnchorId(anchorInfo.userId)

        headView.personal_center_dynamic_comment.setOnClickListener(this)
        headView.dynamic_detail_follow.setOnClickListener(this)

    }

    override fun showDynamicInfo(dynamicInfoVo: DynamicInfoVo) {
        showDynamicFavorite(dynamicInfoVo)
        // Each post render also asks the presenter to load the likes.
        presenter.loadLikes()
    }

    override fun showRecommendAnchors(list: List<Anchorinfo>) {
        // The overlay stays hidden for an empty list; setAvatars still receives the list either
        // way.
        headView.avatar_overlay_view.visibility = if (list.isNotEmpty() && !Utils.isOffbeatPackageSix(this)) {
            View.VISIBLE
        } else {
            View.GONE
        }
        headView.avatar_overlay_view.setAvatars(list)
    }

    override fun showComments(pager: Pager<CommentVo>) {
        val adapter = dynamic_details_recyclerView.adapter as DynamicDetailsAdapter
        adapter.emptyView.visibility = View.VISIBLE
        // From here the Pager extension fills the adapter and the refresh layout, and the empty
        // view may now show whenever no rows come back.
        pager.bindAdapter(adapter, easy_refresh_layout)
    }

    override fun showDynamicFavorite(dynamicInfo: DynamicInfoVo) {
        val content = headView.personal_center_dynamic_content
        content.text = dynamicInfo.diaryTextInfo

        val imageView = headView.nine_grid_view
        val imagesVo = dynamicInfo.imagesVo
        // The ratio for a single image depends on its shape: one image with isWide gives 1.46, any
        // other count, including none, gives 0.75; with three images the ratio is 0.75.
        val ratio = if (imagesVo.isNullOrEmpty() || imagesVo.size != 1) {
            0.75f
        } else {
            if (imagesVo.first().isWide) 1.46f else 0.75f
        }
        imageView.setSingleImageRatio(ratio)
        val list = ArrayList<ImageInfo>()
        for (vo in dynamicInfo.imagesVo) {
            list.add(ImageInfo(vo.smallImage, vo.bigImage))
        }
        imageView.setAdapter(object : NineGridViewAdapter(list) {
            override fun onImageItemClick(context: Context, nineGridView: NineGridView, index: Int, imageInfo: List<ImageInfo>) {
                // Rebuilds the full image list from the post on each tap, so the photo dialog
                // opens at the tapped index and lets the user page through every image.
                val imagesVos = ArrayList<ImagesVo>()
                for (vo in dynamicInfo.imagesVo) {
                    imagesVos.add(ImagesVo(vo.smallImage, vo.bigImage))
                }
                DialogPhotoView(context, index, imagesVos).show()
            }
        })


        val publishTime = headView.personal_center_dynamic_time
        publishTime.text = YDatetime.formatChineseDateTime(dynamicInfo.publishTime)


        val watchCount = headView.personal_center_dynamic_watch
        val seeCount = getString(R.string.activity_dynamic_detail_see_count)
        watchCount.text = String.format(seeCount, dynamicInfo.readNum)

        val zanCount = headView.personal_center_dynamic_zan
        zanCount.isSelected = dynamicInfo.isZan
        zanCount.text = "${dynamicInfo.prizeTotalNum}"

        val commentCount = headView.personal_center_dynamic_comment
        // The comment icon is selected only for a non-zero count; with 0 comments it stays
        // unselected and reads "0".
        commentCount.isSelected = dynamicInfo.commentTotalNum != 0
        commentCount.text = "${dynamicInfo.commentTotalNum}"

        val commentLabel = headView.personal_center_dynamic_comment_count
        val commentLabelFormat = getString(R.string.activity_dynamic_detail_comment_count)
        commentLabel.text = String.format(commentLabelFormat, dynamicInfo.commentTotalNum)
    }

    override fun showDynamicUpdate(dynamicInfo: DynamicInfoVo) {
        KeyboardUtils.hideSoftInput(this)
        showDynamicFavorite(dynamicInfo)
        // Resets the input hint to the post-level hint once the post has been re-rendered after an
        // update.
        chat_customView.setInputHint(getString(R.string.dynamic_detail_reply_hint))
    }

    override fun onDynamicDeleted() {
        KeyboardUtils.hideSoftInput(this)
    }

    override fun showFollowState() {
        finish()
    }

    override fun setFollowed(isFollowed: Boolean) {
        val followView = headView.dynamic_detail_follow
        followView.visibility = if (isFollowed && !Utils.isOffbeatPackageSix(headView.context)) View.VISIBLE else View.GONE
    }

    override fun onLoginRequired() {
        gotoLogin()
    }

    override fun onCommentPosted() {
        val adapter = dynamic_details_recyclerView.adapter as DynamicDetailsAdapter
        // Ends any pull-down refresh still running once a comment has been posted.
        adapter.emptyView.visibility = View.VISIBLE
        easy_refresh_layout.refreshComplete()
    }

    fun onCommentSubmitted() {
        presenter.loadLikes()
        presenter.refreshComments()
    }

    // Stores the comment as the reply target so the next send goes to it, and puts its nickname in
    // the hint. If the chat panel is already open, it returns before showing the keyboard or
    // moving focus.
    private fun replyToComment(commentVo: CommentVo, v: View) {
        presenter.setComment(commentVo)
        chat_customView.setInputHint(String.format(getString(R.string.dynamic_comment_reply2item), commentVo.nickname))
        if (chat_customView.isPanelOpen) {
            return
        }
        KeyboardUtils.showSoftInput(v)
        chat_customView.requestInputFocus()
    }

    fun onSecondaryAction() {

    }

    override fun onInputClick() {

    }

    override fun onSend(text: String?) {
        // A null or empty text shows a toast and sends nothing; only non-empty text reaches the
        // presenter.
        if (text.isNullOrEmpty()) {
            showMsgToast("评论不能为空")
        } else {
            presenter.sendComment(text!!)
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.dynamic_detail_follow -> {
                // return@run leaves only the run block, so a user who is not logged in goes to
                // login and setAttention is skipped.
                presenter.run {
                    val spUtils = SharedPreferencesUtils.getInstance(this@DynamicDetailsNewActivity)
                    if (!spUtils.isIfUserLogin) {
                        gotoLogin()
                        return@run
                    }

                    setAttention(false)
                }
            }
            R.id.personal_center_dynamic_zan -> {
                presenter.toggleLike()
            }
            R.id.personal_center_dynamic_comment -> {
                // Clearing the reply target makes the next send a comment on the post itself, not
                // a reply.
                presenter.setComment(null)
                chat_customView.setInputHint(getString(R.string.dynamic_detail_reply_hint))
                if (chat_customView.isPanelOpen) {
                    return
                }
                KeyboardUtils.showSoftInput(view)
                chat_customView.requestInputFocus()
            }
            R.id.dynamic_detail_avatar -> {
                presenter.getAnchorInfo()?.run {
                    PersonalCenterNewActivity.start(this@DynamicDetailsNewActivity, userId)
                }
            }
            R.id.more -> {
                val dynamicInfo = presenter.getDynamicInfo()
                val anchorInfo = presenter.getAnchorInfo()
                // The menu opens only when the post and an author with a userId are both loaded;
                // type 0 with comment id "0" marks the post menu.
                if (dynamicInfo == null || anchorInfo == null || anchorInfo.userId == null) {
                    return
                }
                moreDialog.showWithIds(0, anchorInfo.userId!!, "0", "${dynamicInfo.dynamicId}")
            }
            R.id.back -> {
                finish()
            }
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // In these adapter callbacks the position already leaves out the header row, so it indexes
        // data directly.
        val commentVo = (adapter as DynamicDetailsAdapter).data[position] as CommentVo
        val userId = commentVo.userId
        when (view.id) {
            R.id.item_dynamic_detail_avatar -> {
                PersonalCenterNewActivity.start(view.context, userId)
            }
            R.id.item_dynamic_detail_more -> {
                val dynamicInfo = presenter.getDynamicInfo() ?: return
                // Type 1 with the comment id marks a comment menu; the post id goes along in both
                // cases.
                moreDialog.showWithIds(1, userId, "${commentVo.commentId}", "${dynamicInfo.dynamicId}")
            }
            else -> {
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val commentVo = (adapter as DynamicDetailsAdapter).data[position] as CommentVo
        // Tapping anywhere on a comment row opens a reply to that comment.
        replyToComment(commentVo, view)
    }

    override fun onLoadMoreRequested() {
        // Loads the next page of comments when the adapter reaches the end of the list.
        presenter.loadComments()
    }

    // Pull-down reloads the comments from the first page; paging goes through the adapter.
    override fun onRefreshing() {
        presenter.refreshComments()
    }

    override fun onLoadMore() {
    }

    // Only type 0, the post menu, follows the author, with the same login check as the follow
    // button in the header.
    override fun onFollow(type: Int, id: String) {
        if (type == 0) {

            presenter.run {
                val spUtils = SharedPreferencesUtils.getInstance(this@DynamicDetailsNewActivity)
                if (!spUtils.isIfUserLogin) {
                    gotoLogin()
                    return@run
                }

                setAttention(false)
            }

        }
    }

    // Reporting needs login. Type 0 reports the post; any other type reports the comment with the
    // given id.
    override fun onReport(type: Int, id: String) {
        val sp = SharedPreferencesUtils.getInstance(MelritiaApplication.getInstance())
        if (!sp.isIfUserLogin) {
            GotoActivityUtil.startLoginNoBgForResult(this, 3)
            return
        }

        if (type == 0) {
            presenter.reportDynamic()
        } else {
            presenter.reportComment(id)
        }
    }

    // Type 0 deletes the post; any other type deletes the comment with the given id, with no login
    // check here.
    override fun onDelete(type: Int, id: String) {
        if (type == 0) {
            presenter.deleteDynamic()
        } else {
            presenter.deleteComment(id)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads the read count each time the activity comes back to the foreground.
        presenter.loadReadNum(this)
    }

    companion object {
        fun start(context: Context, anchorinfo: Anchorinfo, dynamicInfoVo: DynamicInfoVo) {
            // Same as startWithComment with no comment, so the activity opens without a reply
            // target.
            startWithComment(context, anchorinfo, dynamicInfoVo, null)
        }

        fun startWithComment(context: Context, anchorinfo: Anchorinfo, dynamicInfoVo: DynamicInfoVo, commentVo: CommentVo?) {
            val intent = Intent(context, DynamicDetailsNewActivity::class.java)
            intent.putExtra("anchorinfo", anchorinfo)
            intent.putExtra("dynamicInfoVo", dynamicInfoVo)
            if (commentVo != null) {
                // The comment extra is added only when non-null, which parseIntentExtras reads as
                // nullable.
                intent.putExtra("commentVo", commentVo)
            }
            context.startActivity(intent)
        }
    }
}

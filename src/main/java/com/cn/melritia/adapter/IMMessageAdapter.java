/*
 * Renders chat messages into the single TextView of each RecyclerView row, turning a numeric
 * message type into styled text with inline icons. convert resets the view, then dispatches on
 * msgData.getType() to one holder method per type. Each holder builds a CharSequence by appending
 * plain text, spans from IMSpannableUtils, and images that YHtml parses from small img tags and
 * loads through one of the HtmlImageGetter variants. Many holders store the finished text in
 * cacheMsgMap under the message id and reuse it on rebind. Several holders compare against the
 * room fields, so setAnchorInfo must be called before such messages are bound.
 */
package com.cn.melritia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.custom.YHtml;
import com.cn.melritia.entity.Gift;
import com.cn.melritia.entity.TeamMedalVo;
import com.cn.melritia.entity.im.CarPark;
import com.cn.melritia.entity.im.Chat2Act;
import com.cn.melritia.entity.im.Chat2BetweenUserGiveGift;
import com.cn.melritia.entity.im.Chat2Guard;
import com.cn.melritia.entity.im.Chat2LuckyGift;
import com.cn.melritia.entity.im.Chat2MFans;
import com.cn.melritia.entity.im.Chat2MultipleAct;
import com.cn.melritia.entity.im.Chat2User;
import com.cn.melritia.entity.im.Chat2UserUpGrade;
import com.cn.melritia.entity.im.Chat2Valentines;
import com.cn.melritia.entity.im.ChatHorn;
import com.cn.melritia.entity.im.Chest;
import com.cn.melritia.entity.im.MedalLoveVo;
import com.cn.melritia.entity.im.UserDecorate;
import com.cn.melritia.entity.im.forsocket.MsgData;
import com.cn.melritia.util.HtmlImageGetter;
import com.cn.melritia.util.HtmlImageGetter2Car;
import com.cn.melritia.util.HtmlImageGetter2SrcATop;
import com.cn.melritia.util.HtmlImageGetter2SrcMFans;
import com.cn.melritia.util.HtmlImageGetterSrcATop2Text;
import com.cn.melritia.util.IMSpannableUtils;
import com.cn.melritia.util.Reflect2CarportUtils;
import com.cn.melritia.util.Reflect2LevelAnchorUtils;
import com.cn.melritia.util.Reflect2LevelPopularityUtils;
import com.cn.melritia.util.Reflect2LevelUserUtils;
import com.cn.melritia.util.Reflect2SmileHtmlUtils;
import com.cn.melritia.util.Utils;
import com.cn.bravatix.util.YUnitUtil;
import com.cn.bravatix.util.YValidateUtil;

import java.util.HashMap;
import java.util.List;

/**
 * Each row shows one MsgData in one TextView, and that view is rebuilt on every bind. Row state
 * that differs by type, such as text colour, background and text, is set inside the holders. State
 * common to all rows, such as the movement method and default background, is set in convert.
 */
public class IMMessageAdapter extends RecyclerViewAdapter<MsgData> {
    /**
     * Default text colour for system-style rows. Holders parse it with Color.parseColor on every
     * bind, so it must stay a valid colour string such as #RRGGBB.
     */
    private String routineColor = "#d89bff";
    /**
     * Default row background, applied at the start of each convert before any holder runs. Holders
     * that set their own background override it for that row only.
     */
    private int bgResid = R.drawable.chat_item_bg_r5;
    /**
     * Finished text per message id. Holders check it before building and call setText with the
     * cached value on a hit, so icons and spans are built once per id until releaseData clears the
     * map. HashMap accepts a null key, so every message with a null id would share one entry.
     */
    public HashMap<String, CharSequence> cacheMsgMap;
    /**
     * Room context set only through setAnchorInfo. anchorId and roomId are dereferenced with
     * equals in several holders, so binding those types while they are null throws. The holder's
     * catch then logs it, and the text stays as far as it was built.
     */
    private String anchorId;
    private String anchorNickname;
    private String roomId;
    private String anchorIcon;
    /**
     * Reassigned to the current row's TextView on every convert. Holders receive the view as a
     * parameter instead of reading this field.
     */
    protected TextView tv_content;
    /**
     * Used to resolve string resources and passed to every HtmlImageGetter variant and to
     * YUnitUtil for dp conversion.
     */
    protected Context mContext;
    /**
     * Forwarded to the IMSpannableUtils builders that create clickable spans (upgrade links, guide
     * links, room links, parking link), so taps on those spans reach the screen that created the
     * adapter.
     */
    private OnChatContentViewClickListener onChatContentViewClickListener;
    /**
     * Passes the layout and list to RecyclerViewAdapter and starts with an empty text cache. Room
     * fields stay null until setAnchorInfo is called.
     */
    public IMMessageAdapter(
            Context context,
            int itemLayoutId, List<MsgData> dataList, OnChatContentViewClickListener listener) {
        super(context, itemLayoutId, dataList);
        this.mContext = context;
        onChatContentViewClickListener = listener;
        cacheMsgMap = new HashMap<>();
    }

    @Override
    public void convert(RecyclerViewHolder holder, MsgData msgData) {
        // The row layout must contain a TextView with this id; every holder writes only into this
        // view.
        tv_content = (TextView) holder.getView(com.jj.shows.R.id.textView);
        // Without LinkMovementMethod the clickable spans that holders append would render but not
        // respond to taps.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        // A recycled view may still carry the background of a different message type, so the
        // default is restored before the holder runs.
        tv_content.setBackgroundResource(bgResid);

        // Several types share one holder, and a few holders branch on the type again internally,
        // for example gag versus unmute versus kick. Unlisted types return after only the movement
        // method and background reset.
        switch (msgData.getType()){
            case 0:
            case 13:
            case 37:
                noticeHolder(tv_content, msgData);
                break;
            case 1:
                textHolder(tv_content, msgData);
                break;
            case 2:
                welcomeHolder(tv_content, msgData);
                break;
            case 3:
                joinHolder2Pauper(tv_content, msgData);
                break;
            case 4:
                joinHolder2Toff(tv_content, msgData);
                break;
            case 5:
                giftHolder(tv_content, msgData);
                break;
            case 6:
            case 7:
            case 22:
                gagOrKickOutHolder(tv_content, msgData);
                break;
            case 8:
                redPacketsHolder(tv_content, msgData);
                break;
            case 9:
                giveCarHolder(tv_content, msgData);
                break;
            case 10:
            case 15:
            case 27:
            case 28:
            case 39:
                mtDefaultHolder(tv_content, msgData);
                break;
            case 11:
                carportHolder(tv_content, msgData);
                break;
            case 12:
                hornHolder(tv_content, msgData);
                break;
            case 14:
                chestHolder(tv_content, msgData);
                break;
            case 16:
                eggHolder(tv_content, msgData);
                break;
            case 17:
                valentinesHolder(tv_content, msgData);
                break;
            case 18:
                mtMatureHolder(tv_content, msgData);
                break;
            case 19:
                medalLoveHolder(tv_content, msgData);
                break;
            case 20:
                operateActHolder(tv_content, msgData);
                break;
            case 21:
                clockMsgHolder(tv_content, msgData);
                break;
            case 23:
                guardPayHolder(tv_content, msgData);
                break;
            case 24:
                cashCowMsgHolder(tv_content, msgData);
                break;
            case 25:
                luckyHolder(tv_content, msgData);
                break;
            case 26:
                upGradeHolder(tv_content, msgData);
                break;
            case 29:
                treasureHolder(tv_content, msgData);
                break;
            case 30:
                betweenUserGiveGiftHolder(tv_content, msgData);
                break;
            case 31:
                transferHolder(tv_content, msgData);
                break;
            case 32:
                shareHolder(tv_content, msgData);
                break;
            case 33:
            case 34:
            case 35:
            case 36:
            case 38:
            case 42:
                newUserChatHintHolder(tv_content, msgData);
                break;
            case 40:
                newUserCarGuideHolder(tv_content, msgData);
                break;
            case 41:
                logoutHolder(tv_content, msgData);
                // 无 break，继续执行下一分支
            case 46:
            case 47:
            case 54:
            case 55:
            case 62:
            case 65:
            case 66:
                multipleActHolder(tv_content,msgData);
                break;
            case 49:
                userChatAttentionHint(tv_content, msgData);
                break;
            case 52:
                userChatGameHint(tv_content);
                break;
            case 56:
                userChatOpenMoreHint(tv_content);
                break;
            case 57:
                userChatMiFanHint(tv_content, msgData);
                break;
            case 58:
                mFanGiveHolder(tv_content, msgData);
                break;
            case 61:
                mNotificationGuideHolder(tv_content);
                break;
            case 63:
                anchorWelcomeHolder(tv_content, msgData);
                break;
            case 64:
                unLoginChatMeHolder(tv_content, msgData);
                break;
            default:
                return;
        }
    }


    /**
     * 主播升级
     */
    private void AnchorUpGradeHolder(TextView tvContent, MsgData msgData) {
        // Appends to text that upGradeHolder has already started (the placeholder), and has its
        // own catch. A failure here is logged, and upGradeHolder still caches whatever was
        // appended.
        try {
            // Reads the upgraded user from getTo, not getUser, matching upGradeHolder.
            Chat2UserUpGrade mChat2UserUpGrade = msgData.getChat2Content().getChat2UserUpGrade();
            Chat2User chat2User = msgData.getTo();
            // upGradeHolder calls this only when isAnchorUpgrade is true, so this check repeats
            // that condition.
            if (mChat2UserUpGrade.isAnchorUpgrade()) {
                tvContent.append("恭喜");
                tvContent.append(chat2User.getNickname());
                tvContent.append("荣升");
                // Anchor level icons are keyed by S plus the level, for example nowLevel 32 gives
                // key S32. A missing key yields null, which string concatenation turns into a src
                // of null.
                imageFromHtmlImgSource(tvContent, Reflect2LevelAnchorUtils.levelMap.get(
                        "S" + mChat2UserUpGrade.getNowLevel()), 20, true);
                // Tiers by level: up to 15 and 16 to 30 share the same wording, 31 to 45 gets
                // different wording plus an upgrade link, and anything above 45 gets the top
                // wording plus the link. For example, level 40 takes the third branch.
                if (mChat2UserUpGrade.getNowLevel() <= 15) {
                    tvContent.append("！艺坛新星正冉冉升起，好好加油，再接再励！");
                }else if(mChat2UserUpGrade.getNowLevel() <= 30 && mChat2UserUpGrade.getNowLevel() >= 16){
                    tvContent.append("！艺坛新星正冉冉升起，好好加油，再接再励！");
                }else if(mChat2UserUpGrade.getNowLevel() <= 45 && mChat2UserUpGrade.getNowLevel() >= 31){
                    tvContent.append("！新一代乐坛红人已经诞生，从此暗中有光，锦绣前程！");
                    // The link span carries the upgrade object so the listener's
                    // onGo2Room(Chat2UserUpGrade) receives it when tapped.
                    tvContent.append(IMSpannableUtils.buildUpgradeLinkSpan(msgData.getChat2Content().getChat2UserUpGrade(),onChatContentViewClickListener));
                } else {
                    tvContent.append("！集万千宠爱于一身、聚百般羡艳为一体！");
                    tvContent.append(IMSpannableUtils.buildUpgradeLinkSpan(msgData.getChat2Content().getChat2UserUpGrade(),onChatContentViewClickListener));
                }
            }
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e("AnchorUpGradeHolder", e.getMessage());
        }
    }

    /**
     * 欢迎消息
     */
    private void welcomeHolder(TextView tvContent, MsgData msgData) {
        // Not cached: it just sets a fixed string resource, so rebuilding it on each bind costs
        // nothing.
        tvContent.setTextColor(Color.parseColor(routineColor));
        tvContent.setText(mContext.getString(R.string.chat_lv_item_welcome2Simulate));
    }

    /**
     * 文本消息
     */
    private void textHolder(TextView tvContent, MsgData msgData) {
        // Background is chosen before the cache check, so a cached row still gets the right
        // background on rebind. Priority is noble icon first, then fan membership, then the
        // default bubble.
        try {
            Chat2User chat2User = msgData.getUser();
            tvContent.setText("");
            tvContent.setTextColor(Color.WHITE);
            // A user with both a noble icon and chat2MFans gets the noble background, because the
            // noble check comes first.
            if (!YValidateUtil.isEmpty(chat2User.nobleIcon)){
                tvContent.setBackgroundResource(R.drawable.noble_bg);
            } else if (chat2User.chat2MFans != null) {
                tvContent.setBackgroundResource(R.drawable.bg_mifan_chat);
            }else {
                tvContent.setBackgroundResource(R.drawable.chat_item_bg_r5);
            }
            // Cache miss builds the full line; a hit only restores text, because colour and
            // background were already applied above.
            if (cacheMsgMap.get(msgData.getMsgId()) == null) {
                // msgType 1 uses a reduced prefix: placeholder, identity icons and a single level
                // icon. Other values use initBaseHolder without decorations (isShowDecorate
                // false).
                if (msgData.getMsgType() == 1) {

                    addPlaceHolder(tvContent);
                    addIdentity(tvContent, chat2User);

                    // Sender counts as an anchor when userType is 1 or identity is 1, the same
                    // test addLevel uses.
                    String userType = String.valueOf(chat2User.getUserType());
                    int identity = chat2User.getIdentity();
                    boolean isAnchor = false;
                    if ("1".equals(userType) || identity == 1) {
                        isAnchor = true;
                    } else {
                        isAnchor = false;
                    }
                    String userLevel = chat2User.getUserLevel();
                    String anchorLevel = chat2User.getAnchorLevel();
                    // An anchor shows the anchor-level icon only when isShowAnchorLevelIcon is set
                    // and the level is not S0; anyone else shows the user-level icon.
                    if (isAnchor) {
                        if (chat2User.isShowAnchorLevelIcon()) {
                            if (!"S0".equals(anchorLevel)) {
                                imageFromHtmlImgSource(tvContent, Reflect2LevelAnchorUtils.levelMap.get(anchorLevel), 20, true);
                            }
                        }
                    } else {
                        imageFromHtmlImgSource(tvContent, Reflect2LevelUserUtils.levelMap.get(userLevel), 20, true);
                    }

                } else {
                    // isShowDecorate false skips guard medals, fan level and decorations;
                    // isHasPadding true adds the leading transparent placeholder.
                    initBaseHolder(tvContent, msgData, false, true);

                }

                // Prefix depends on sender and msgType. Own message with msgType 1 gives 我说：.
                // Another user with msgType 1 gives nickname plus 对我说：. Any other msgType gives
                // nickname plus 说： regardless of sender.
                String publishNickname;
                if (chat2User.getUserId().equals(MelritiaApplication.getInstance().getUid())) {
                    if (msgData.getMsgType() == 1) {
                        publishNickname = "我说：";
                    } else {
                        publishNickname = chat2User.getNickname() + "说：";
                    }
                } else {
                    if (msgData.getMsgType() == 1) {
                        publishNickname = chat2User.getNickname() + "对我说：";
                    } else {
                        publishNickname = chat2User.getNickname() + "说：";
                    }
                }

                // The boolean tells the highlight span whether the sender is the logged-in user.
                // It is computed again here rather than reused from the check above.
                tvContent.append(IMSpannableUtils.buildHighlightSpan(
                        publishNickname,
                        MelritiaApplication.getInstance().getUid().equals(chat2User.getUserId())
                ));

                // Content is HTML-encoded before smiley conversion, so user-typed markup shows as
                // text and is not parsed by YHtml. For example, <b> becomes &lt;b&gt;, and only
                // the img tags inserted by getSmiledText become images.
                imageFromHtmlAllSource(tvContent, Reflect2SmileHtmlUtils.getSmiledText(htmlEncodeText(msgData.getContent())),20, true);
                // Stores the TextView's full text, including the prefix and icons, so a rebind
                // skips all level lookups and HTML parsing.
                cacheMsgMap.put(msgData.getMsgId(), tvContent.getText());

            } else {

                tvContent.setText(cacheMsgMap.get(msgData.getMsgId()));
            }
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e("textHolder", e.getMessage());
        }
    }

    /**
     * 对指定用户私聊文本
     */
    private void unLoginChatMeHolder(TextView tvContent, MsgData msgData) {
        // Same background rule as textHolder: noble icon first, then fan membership, then the
        // default bubble.
        try {
            Chat2User chat2User = msgData.getUser();
            tvContent.setText("");
            tvContent.setTextColor(Color.WHITE);
            if (!YValidateUtil.isEmpty(chat2User.nobleIcon)){
                tvContent.setBackgroundResource(R.drawable.noble_bg);
            } else if (chat2User.chat2MFans != null) {
                tvContent.setBackgroundResource(R.drawable.bg_mifan_chat);
            }else {
                tvContent.setBackgroundResource(R.drawable.chat_item_bg_r5);
            }
            // Builds sender badges without decorations, then nickname @ own nickname ： content.
            if (cacheMsgMap.get(msgData.getMsgId()) == null) {
                initBaseHolder(tvContent, msgData, false, true);
                // false means the sender is treated as not the current user for highlighting.
                tvContent.append(IMSpannableUtils.buildHighlightSpan(chat2User.getNickname(), false));
                tvContent.append("@");
                tvContent.append(MelritiaApplication.getInstance().getNickname());
                tvContent.append("：");
                // Content is appended raw, without HTML encoding or smiley conversion, unlike
                // textHolder.
                tvContent.append(msgData.content);
                cacheMsgMap.put(msgData.getMsgId(), tvContent.getText());
            } else {
                tvContent.setText(cacheMsgMap.get(msgData.getMsgId()));
            }
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e("unLoginChatMeHolder", e.getMessage());
        }
    }

    /**
     * 新用户引导提示消息
     */
    private void newUserChatHintHolder(TextView tvContent, MsgData msgData) {
        // Not cached: each bind rebuilds the line from content and font colour.
        try {
            tvContent.setText("");
            // setText runs first, so an invalid fontColor leaves an empty line and only prints the
            // stack trace.
            tvContent.setTextColor(Color.parseColor(msgData.getFontColor()));
            // Each subtype picks its own background and optional leading icon. Types 35 and 38
            // differ only in the type number. Type 36 turns its content into guide link spans
            // instead of appending it as plain text.
            switch (msgData.getType()) {
                case 38:
                    tvContent.setBackgroundResource(R.drawable.chat_gradient_bg);
                    tvContent.append(msgData.getContent());
                    break;
                case 42:
                    imageFromHtmlImgSource(tvContent, R.drawable.ic_chat_sign_get_gift, 20, true);
                    tvContent.setBackgroundResource(R.drawable.shape_sign_bg);
                    tvContent.append(msgData.getContent());
                    break;
                case 36:
                    tvContent.setBackgroundResource(R.drawable.chat_gradient_bg);
                    imageFromHtmlImgSource(tvContent, R.drawable.pchat_new_guidance_title, 20, true);
                    tvContent.append(IMSpannableUtils.buildGuideLinkSpans(msgData.getContent(),onChatContentViewClickListener));
                    break;
                case 35:
                    tvContent.setBackgroundResource(R.drawable.chat_gradient_bg);
                    tvContent.append(msgData.getContent());
                    break;
                case 33:
                    imageFromHtmlImgSource(tvContent, R.drawable.ic_chat_attention, 20, true);
                    tvContent.setBackgroundResource(R.drawable.cc_fc2466_r5);
                    tvContent.append(msgData.getContent());
                    break;
                case 34:
                    imageFromHtmlImgSource(tvContent, R.drawable.ic_chat_recharge, 20, true);
                    tvContent.setBackgroundResource(R.drawable.cc_bf16d9_r5);
                    tvContent.append(msgData.getContent());
                    break;
                default:
                    break;
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * 引导停车消息
     */
    private void newUserCarGuideHolder(TextView tvContent, MsgData msgData) {
        // Background and colour are applied before the cache check so they hold on rebind.
        try {
            Chat2User chat2User = msgData.getUser();
            tvContent.setText("");
            tvContent.setTextColor(Color.parseColor(msgData.getFontColor()));
            tvContent.setBackgroundResource(R.drawable.chat_gradient_bg);
            // Text reads: placeholder, fixed prefix, car image, fixed suffix, then a red clickable
            // span.
            if (cacheMsgMap.get(msgData.getMsgId()) == null) {
                addPlaceHolder(tvContent);
                tvContent.append("您当前正在使用");
                // Local car images are keyed by the car id wrapped in double brackets, for example
                // carId 12 gives key [[12]].
                String carKey = "[[" + chat2User.getCarId() + "]]";
                // A known car id uses the bundled image (isLocalImage true); otherwise the remote
                // carImage from the user is loaded.
                if (Reflect2CarportUtils.carMap.containsKey(carKey)) {
                    imageFromHtmlImgSource2Car(tvContent, Reflect2CarportUtils.carMap.get(carKey), 25, true);
                } else {
                    imageFromHtmlImgSource2Car(tvContent, chat2User.getCarImage(), 25, false);
                }
                tvContent.append("，抢车位停车可以获得金币哦，");
                tvContent.append(IMSpannableUtils.buildClickableRedSpan("立即去停车",onChatContentViewClickListener));
                cacheMsgMap.put(msgData.getMsgId(), tvContent.getText());
            }else{
                tvContent.setText(cacheMsgMap.get(msgData.getMsgId()));
            }
        }catch (Exception e){
            NSLogUtils.INSTANCE.e("newUserCarGuideHolder", e.getMessage());
        }
    }

    /**
     * 带座驾的入场消息
     */
    private void joinHolder2Toff(TextView tvContent, MsgData msgData) {
        // Entry line for users who arrive with a car. It shares its prefix logic with
        // joinHolder2Pauper and adds a car image at the end.
        try {
            Chat2User chat2User = msgData.getUser();
            tvContent.setText("");
            tvContent.setTextColor(Color.parseColor("#FF8660"));
            // Uses a different background drawable from joinHolder2Pauper, applied on every bind.
            tvContent.setBackgroundResource(R.drawable.join_room_item_bg_r5);
            // Badge order here mirrors initBaseHolder without noble, fan, guard or decoration
            // icons: good-code icon, identity, level, team medal, then nickname.
            if (cacheMsgMap.get(msgData.getMsgId()) == null) {
                addPlaceHolder(tvContent);
                boolean isAnchor;
                // Fan-club members get 蜜粉 as the opening word instead of 欢迎.
                if (chat2User.chat2MFans != null){
                    tvContent.append("蜜粉");
                }else{
                    tvContent.append("欢迎");
                }
                // anchorId must have been set by setAnchorInfo. The room anchor skips the
                // good-code icon.
                if (anchorId.equals(chat2User.getUserId())) {
                    isAnchor = true;
                } else {
                    isAnchor = false;
                }
                if (!isAnchor) {
                    addGoodCodeIcon(tvContent, chat2User);
                }

                addIdentity(tvContent, chat2User);

                addLevel(tvContent, chat2User);

                addCoquetti(tvContent, chat2User);
                tvContent.append(chat2User.getNickname());
                // Users whose id contains pesudo get no entry-origin text. addLevel also gives
                // them the fixed yk0 level icon.
                if (!chat2User.getUserId().contains("pesudo")){
                    tvContent.append(getRoomOrigin(msgData.getOrigin()));
                }
                // Resource text placed between the origin and the car image.
                tvContent.append(mContext.getResources().getString(R.string.chat_lv_item_joinRoom_toff));
                // Same [[id]] lookup as the car guide, but the car is drawn at size 45 instead of
                // 25.
                String carKey = "[[" + chat2User.getCarId() + "]]";
                if (Reflect2CarportUtils.carMap.containsKey(carKey)) {
                    imageFromHtmlImgSource2Car(tvContent, Reflect2CarportUtils.carMap.get(carKey), 45, true);
                } else {
                    imageFromHtmlImgSource2Car(tvContent, chat2User.getCarImage(), 45, false);
                }
                cacheMsgMap.put(msgData.getMsgId(), tvContent.getText());
            }else{
                tvContent.setText(cacheMsgMap.get(msgData.getMsgId()));
            }
        }catch (Exception e){
            NSLogUtils.INSTANCE.e("joinHolder2Toff", e.getMessage());
        }
    }
    /**
     * 普通入场消息
     */
    private void joinHolder2Pauper(TextView tvContent, MsgData msgData) {
        // Entry line for users without a car; identical build to joinHolder2Toff except for
        // background and the final resource string, with no car image.
        try {
            Chat2User chat2User = msgData.getUser();
            tvContent.setText("");
            tvContent.setTextColor(Color.parseColor("#FF8660"));
            // Own background drawable, applied on every bind before the cache check.
            tvContent.setBackgroundResource(R.drawable.pauper_join_room_item_bg);
            if (cacheMsgMap.get(msgData.getMsgId()) == null) {
                addPlaceHolder(tvContent);
                boolean isAnchor;
                if (chat2User.chat2MFans != null){
                    tvContent.append("蜜粉");
                }else {
                    tvContent.append("欢迎");
                }
                if (anchorId.equals(chat2User.getUserId())) {
                    isAnchor = true;
                } else {
                    isAnchor = false;
                }
                if (!isAnchor) {
                    addGoodCodeIcon(tvContent, chat2User);
                }

                addIdentity(tvContent, chat2User);

                addLevel(tvContent, chat2User);

                addCoquetti(tvContent, chat2User);
                tvContent.append(chat2User.getNickname());
                if (!chat2User.getUserId().contains("pesudo")){
                    tvContent.append(getRoomOrigin(msgData.getOrigin()));
                }
                // Ends the line here; there is no car image in this variant.
                tvContent.append(mContext.getString(R.string.chat_lv_item_joinRoom_pauper));
                cacheMsgMap.put(msgData.getMsgId(), tvContent.getText());
            }else{
                tvContent.setText(cacheMsgMap.get(msgData.getMsgId()));
            }
        }catch (Exception e){
            NSLogUtils.INSTANCE.e("joinHolder2Pauper", e.getMessage());
        }
    }

    /**
     * 送礼消息
     */
    private void giftHolder(TextView tvContent, MsgData msgData) {
        // Text colour is applied before the cache check. Unlike textHolder, no background is
        // chosen here, so the default from convert stays.
        try {
            Chat2User chat2User = msgData.getUser();
            Gift gift = msgData.getChat2Content().getGift();
            tvContent.setText("");
            tvContent.setTextColor(Color.parseColor("#fff600"));
            // Gift lines use initBaseHolder with decorations, so guard medals, fan level and user
            // decorations appear for non-anchors.
            if (cacheMsgMap.get(msgData.getMsgId()) == null) {
                // isShowDecorate true and isHasPadding true give the full badge prefix.
                initBaseHolder(tvContent, msgData, true, true);
                tvContent.append(IMSpannableUtils.buildRosePinkSpan(chat2User.getNickname()));
                tvContent.append("送出");
                if (!YValidateUtil.isEmpty(gift.getName())){
                    tvContent.append(gift.getName());
                }
                // The image choice depends on giftId and image. With no giftId and no image, the
                // bundled free-gift icon is used. With no giftId but an image, that remote image
                // is used. With a giftId, the remote image is used even if it is empty. For
                // example, giftId empty and image empty gives free_gift_small.
                if (YValidateUtil.isEmpty(gift.getGiftId())){
                    if (YValidateUtil.isEmpty(gift.getImage())) {
                        imageFromHtmlImgSource(tvContent, R.drawable.free_gift_small, 20, true);
                    } else {
                        imageFromHtmlImgSource(tvContent, gift.getImage(), 20, false);
                    }
                }else {
                    imageFromHtmlImgSource(tvContent, gift.getImage(), 20, false);
                }
                tvContent.append("X");
                tvContent.append(String.valueOf(gift.getNum()));
                cacheMsgMap.put(msgData.getMsgId(), tvContent.getText());
            }else{
                tvContent.setText(cacheMsgMap.get(msgData.getMsgId()));
            }
        }catch (Exception e){
            NSLogUtils.INSTANCE.e("giftHolder", e.getMessage());
        }
    }

    /**
     * 赠送座驾消息
     */
    private void giveCarHolder(TextView tvContent, MsgData msgData) {
        // Starts as an empty string so the remote fallback has a value even if the inner try
        // fails.
        String carImage = "";
        try {
            tvContent.setText("");
            tvContent.setTextColor(Color.parseColor(routineColor));
            if (cacheMsgMap.get(msgData.getMsgId()) == null) {
                String toNickname = msgData.getTo().getNickname();
                String fromNickname = msgData.getUser().getNickname();
                int giveCarId;
                // Inner try guards only the content read. If chat2Content is missing, giveCarId
                // becomes 0 and carImage stays empty, so the lookup key is [[0]].
                try {
                    carImage = msgData.getChat2Content().giveCarImage;
                    giveCarId = msgData.getChat2Content().giveCarId;
                } catch (Exception e) {
                    e.printStackTrace();
                    giveCarId = 0;
                }
                addPlaceHolder(tvContent);
                tvContent.append(fromNickname);
                tvContent.append("送给");
                tvContent.append(toNickname);
                // Same bracketed key scheme as the other car holders, for example giveCarId 7
                // gives [[7]].
                String carKey = "[[" + giveCarId + "]]";
                if (Reflect2CarportUtils.carMap.containsKey(carKey)) {
                    imageFromHtmlImgSource2Car(tvContent, Reflect2CarportUtils.carMap.get(carKey), 25, true);
                } else {
                    imageFromHtmlImgSource2Car(tvContent, carImage, 25, false);
                }
                cacheMsgMap.put(msgData.getMsgId(), tvContent.getText());
            }else{
                tvContent.setText(cacheMsgMap.get(msgData.getMsgId()));
            }
        }catch (Exception e){
            NSLogUtils.INSTANCE.e("giveCarHolder", e.getMessage());
        }
    }

    /**
     * 勋章消息
     */
    private void medalLoveHolder(TextView tvContent, MsgData msgData) {
        // Medal line for a user taken from chat2Content.getUserInfo, not from msgData.getUser.
        try {
            // Both objects are read before the view is cleared, so a missing chat2Content throws
            // before setText and leaves the previous text in place until the catch logs it.
            Chat2User chat2User = msgData.getChat2Content().getUserInfo();
            MedalLoveVo medalLoveVo = msgData.getChat2Content().medalLoveVo;
            tvContent.setText("");
            tvContent.setTextColor(Color.parseColor(routineColor));
            if (cacheMsgMap.get(msgData.getMsgId()) == null) {
                addPlaceHolder(tvContent);

                tvContent.append("恭喜");
                // medalLoveVo.type 1 shows the user level and, when set and not R0, the popularity
                // level. Any other type shows the anchor level, if the icon is enabled and the
                // level is not S0.
                if (medalLoveVo.type == 1) {
                    imageFromHtmlImgSource(tvContent, Reflect2LevelUserUtils.levelMap.get(chat2User.getUserLevel()), 20, true);
                    if (!YValidateUtil.isEmpty(chat2User.getRenqLevel()) && !"R0".equals(chat2User.getRenqLevel())) {
                        imageFromHtmlImgSource(tvContent, Reflect2LevelPopularityUtils.levelMap.get(chat2User.getRenqLevel()), 20, true);
                    }
                } else {
                    if (chat2User.isShowAnchorLevelIcon()) {
                        if (!"S0".equals(chat2User.getAnchorLevel())) {
                            imageFromHtmlImgSource(tvContent, Reflect2LevelAnchorUtils.levelMap.get(chat2User.getAnchorLevel()), 20, true);
                        }
                    }
                }
                tvContent.append(chat2User.getNickname());
                tvContent.append("获得");
                // The medal image is loaded with isLocalImage true even though it comes from an
                // imgUrl field, followed by the validDate text and a measure word.
                imageFromHtmlImgSource(tvContent, medalLoveVo.imgUrl, 20, true);
                tvContent.append(medalLoveVo.validDate);
                tvContent.append("一枚");
                cacheMsgMap.put(msgData.getMsgId(), tvContent.getText());
            }else{
                tvContent.setText(cacheMsgMap.get(msgData.getMsgId()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            NSLogUtils.INSTANCE.e("medalLoveHolder", e.getMessage());
        }
    }

    /**
     * 禁言、解除禁言、踢出消息
     */
    private void gagOrKickOutHolder(TextView tvContent, MsgData msgData) {
        // Not cached: the whole line comes from one formatted string resource and is set directly.
        try {
            tvContent.setTextColor(Color.parseColor(routineColor));
            String nickname = msgData.getTo().getNickname();
            String operator = msgData.getUser().getNickname();
            String roleName = "";
            // Operator role is the anchor label for userType 1; any other userType is labelled as
            // a manager.
            if (msgData.getUser().getUserType() == 1) {
                roleName = mContext.getString(R.string.chat_lv_item_anchor);
            } else {
                roleName = mContext.getString(R.string.chat_lv_item_manager);
            }
            // Type 6 gives gag, 22 gives unmute, and any other type routed here (7) gives
            // kick-out. All three resources take nickname, role and operator in that order.
            if (msgData.getType() == 6) {
                tvContent.setText(String.format(mContext.getString(R.string.chat_lv_item_gag), nickname, roleName, operator));
            } else if (msgData.getType() == 22){
                tvContent.setText(String.format(mContext.getString(R.string.chat_lv_item_cancelGag), nickname, roleName, operator));
            } else {
                tvContent.setText(String.format(mContext.getString(R.string.chat_lv_item_kickout), nickname, roleName, operator));
            }
        }catch (Exception e){
            NSLogUtils.INSTANCE.e("gagOrKickOutHolder", e.getMessage());
        }
    }

    /**
     * 红包消息
     */
    private void redPacketsHolder(TextView tv_content, MsgData msgData) {
        // Line is: sender badges, a speaker name, a fixed red-packet text, a line break and a
        // large red-packet icon.
        try {
            String nickname;
            Chat2User chat2User = msgData.getUser();
            tv_content.setText("");
            tv_content.setTextColor(Color.parseColor(routineColor));
            if (cacheMsgMap.get(msgData.getMsgId()) == null) {

                initBaseHolder(tv_content, msgData, false, true);

                // A team id on the content wins over everything, so the line names the team with a
                // leader suffix instead of the sender.
                if (msgData.getChat2Content() != null && !YValidateUtil.isEmpty(msgData.getChat2Content().callTogetherRedPackageTeamId)) {
                    nickname = msgData.getChat2Content().callTogetherRedPackageTeamName + "团长说：";
                } else if (chat2User.getUserId().equals(MelritiaApplication.getInstance().getUid())) {
                    nickname = chat2User.getNickname() + "说：";
                } else {

                    nickname = chat2User.getNickname() + "说：";
                    // Only for other senders: when the content asks for the special effect, the
                    // nickname text is replaced by the new-year resource string.
                    if (msgData.getChat2Content() != null && msgData.getChat2Content().isShowSpecialEffect()) {
                        nickname = mContext.getString(R.string.newYear_redPackets_name);
                    }
                }

                tv_content.append(nickname);
                tv_content.append(mContext.getString(R.string.chat_2redPackets));
                // The newline puts the red-packet icon (size 40) on its own line below the text.
                tv_content.append("\n");
                imageFromHtmlImgSource(tv_content, R.drawable.im_red_packets, 40, true);
                cacheMsgMap.put(msgData.getMsgId(), tv_content.getText());
            }else{
                tv_content.setText(cacheMsgMap.get(msgData.getMsgId()));
            }
        }catch (Exception e){NSLogUtils.INSTANCE.e("redPacketsHolder", e.getMessage());}
    }

    /**
     * 在开头添加一个透明的占位字符
     */
    private void addPlaceHolder(TextView tvContent) {
        // Built through IMSpannableUtils.buildTransparentSpan, so the character takes up space but
        // is not visible. Holders call this before any icon, so it is the first character of those
        // lines.
        String temp = "i";
        tvContent.append(IMSpannableUtils.buildTransparentSpan(temp));
    }

    /**
     * 公聊消息的基本模板
     */
    private void initBaseHolder(TextView tvContent, MsgData msgData, boolean isShowDecorate, boolean isHasPadding) {
        // Builds the sender prefix that many holders start with. It only appends to the view, and
        // the caller appends the nickname afterwards.
        try {
            Chat2User chat2User = msgData.getUser();
            // With no user, nothing is appended (not even the placeholder), and the caller
            // continues with its own text.
            if (chat2User == null) {
                return;
            }
            boolean isMe = chat2User.getUserId().equals(MelritiaApplication.getInstance().getUid());
            boolean isAnchor = anchorId.equals(chat2User.getUserId());

            List<Chat2Guard> guardList = chat2User.getGuardList();
            List<UserDecorate> userDecorateList = chat2User.getUserDecorateList();
            // Badge order matters for how the prefix reads: placeholder, noble, good-code
            // (non-room-anchors only), identity, level, team medal, fan badge, then the optional
            // decorations.
            if (isHasPadding) {
                addPlaceHolder(tvContent);
            }

            // Any exception in these calls ends the method early. The caller still appends its
            // text after whatever badges were already added.
            addNobleIcon(tvContent, chat2User);

            if (!isAnchor) {
                addGoodCodeIcon(tvContent, chat2User);
            }
            addIdentity(tvContent, chat2User);

            addLevel(tvContent, chat2User);

            addCoquetti(tvContent, chat2User);

            addMFan(tvContent, chat2User);

            // Guard medals, fan level and decoration images appear only when the caller asks for
            // them and the sender is not the room anchor.
            if (!isAnchor && isShowDecorate) {
                addGuard(tvContent, guardList);

                addFansLevel(tvContent, chat2User);

                addUserDecorate(tvContent, userDecorateList);
            }
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e("initBaseHolder", e.getMessage());
        }
    }
    /**
     * Reduced prefix used for guard purchases in another room. It has no noble icon, identity
     * icons, guard medals or fan level, and decorations depend only on the sender not being the
     * room anchor.
     */
    private void initBaseHolder2(TextView tvContent, MsgData msgData, boolean isHasPadding) {
        try {
            Chat2User chat2User = msgData.getUser();
            if (chat2User == null) {
                return;
            }
            boolean isMe = chat2User.getUserId().equals(MelritiaApplication.getInstance().getUid());
            boolean isAnchor = anchorId.equals(chat2User.getUserId());

            List<UserDecorate> userDecorateList = chat2User.getUserDecorateList();
            if (isHasPadding) {
                addPlaceHolder(tvContent);
            }


            // The room anchor is compared with anchorId, so setAnchorInfo must have been called.
            if (!isAnchor) {
                addGoodCodeIcon(tvContent, chat2User);
            }

            addLevel(tvContent, chat2User);

            addCoquetti(tvContent, chat2User);

            addMFan(tvContent, chat2User);

            // Unlike initBaseHolder, there is no isShowDecorate switch here.
            if (!isAnchor) {
                addUserDecorate(tvContent, userDecorateList);
            }
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e("initBaseHolder2", e.getMessage());
        }
    }

    /**
     * 在图标后追加一段留白
     */
    private void addSpace(TextView textView) {
        // Appends one more local image through HtmlImageGetter with a width argument of 1, so the
        // gap after an icon comes from that image rather than from a space character. Failures are
        // only logged.
        try {
            textView.append(YHtml.fromHtml("<img src=\"2131231205\">",
                    new HtmlImageGetter(mContext, textView, 1, true), null));
        }catch (Exception e) {
            e.printStackTrace();
            NSLogUtils.INSTANCE.e(e.getMessage());
        }

    }

    /**
     * Fan-level icon is a remote URL loaded at width 20; nothing is appended when it is empty.
     */
    private void addFansLevel(TextView tvContent, Chat2User chat2User) {

        if (!YValidateUtil.isEmpty(chat2User.getFansLevelIcon())) {

            imageFromHtmlImgSource(tvContent, chat2User.getFansLevelIcon(), 20, false);
        }

    }

    /**
     * Can append up to two icons: the official icon when isIfOfficialUser is set, then one role
     * icon. isMe is computed but not used in the output.
     */
    private void addIdentity(TextView tvContent, Chat2User chat2User) {

        try {

            boolean isMe = chat2User.getUserId().equals(MelritiaApplication.getInstance().getUid());
            String userType = String.valueOf(chat2User.getUserType());

            // The official check is independent of the role check, so an official anchor gets both
            // icons.
            if (chat2User.isIfOfficialUser()){
                imageFromHtmlImgSource(tvContent, R.drawable.ic_official, 20, true);
            }
            // userType 1 gets the anchor icon; 3 or 5 get the manager icon; any other value gets
            // none.
            if (userType.equals("1")) {
                imageFromHtmlImgSource(tvContent, R.drawable.ic_usertype_anchorinfo, 20, true);
            } else if (userType.equals("3") || userType.equals("5")) {
                imageFromHtmlImgSource(tvContent, R.drawable.ic_usertype_manage, 20, true);
            }

        } catch (Exception e) {

            NSLogUtils.INSTANCE.e(e.getMessage());
        }
    }

    /**
     * Chooses which level icons precede the nickname, based on whether the user is an anchor, the
     * room's anchor, or a pesudo user.
     */
    private void addLevel(TextView tvContent, Chat2User chat2User) {

        try {
            String userType = String.valueOf(chat2User.getUserType());
            int identity = chat2User.getIdentity();
            boolean isRoomAnchor = anchorId.equals(chat2User.getUserId());
            boolean isAnchor;
            // Anchor status uses userType 1 or identity 1. Room-anchor status separately compares
            // the id with anchorId.
            if ("1".equals(userType) || identity == 1) {
                isAnchor = true;
            } else {
                isAnchor = false;
            }
            // Any id containing pesudo gets the yk0 user-level icon and nothing else, even if the
            // user is an anchor.
            if (chat2User.getUserId().contains("pesudo")) {
                imageFromHtmlImgSource(tvContent, Reflect2LevelUserUtils.levelMap.get("yk0"), 20, true);
                return;
            }
            String userLevel = chat2User.getUserLevel();
            String anchorLevel = chat2User.getAnchorLevel();
            String popularityLevel = chat2User.getRenqLevel();
            // For example, an anchor from another room with userLevel V5 and anchorLevel S3 gets
            // two icons, but the room's own anchor gets only S3. An anchor whose userLevel is yk0
            // also gets only the anchor icon.
            if (isAnchor) {
                if (!isRoomAnchor && !"yk0".equals(userLevel)) {
                    imageFromHtmlImgSource(tvContent, Reflect2LevelUserUtils.levelMap.get(userLevel), 20, true);
                }
                if (chat2User.isShowAnchorLevelIcon()) {
                    if (!"S0".equals(anchorLevel)) {
                        imageFromHtmlImgSource(tvContent, Reflect2LevelAnchorUtils.levelMap.get(anchorLevel), 20, true);
                    }
                }
            } else {
                imageFromHtmlImgSource(tvContent, Reflect2LevelUserUtils.levelMap.get(userLevel), 20, true);
                // The popularity icon is skipped when the level is empty or R0.
                if (!YValidateUtil.isEmpty(popularityLevel) && !"R0".equals(popularityLevel)) {
                    imageFromHtmlImgSource(tvContent, Reflect2LevelPopularityUtils.levelMap.get(popularityLevel), 20, true);
                }
            }
        } catch (Exception e) {

            NSLogUtils.INSTANCE.e(e.getMessage());
        }
    }

    /**
     * 团队勋章
     */
    private void addCoquetti(TextView tComment, Chat2User chat2User) {
        // Team medal: a remote image drawn 36dp wide by HtmlImageGetterSrcATop2Text, which also
        // receives the team name and colour and falls back to the default drawable.
        try {
            TeamMedalVo vo = chat2User.teamMedalVo;
            // teamFlag 0 means no team. Flag 3 uses the commander image; any other non-zero flag
            // uses the member image.
            if (vo != null && vo.getTeamFlag() != 0) {
                imageFromHtmlImg2Text(tComment,
                        vo.getTeamFlag() == 3 ? vo.getCommanderDec() : vo.getMemberDec(),
                        R.drawable.default_team_medal, vo.getName(), vo.getColor());
            }
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e(e.getMessage());
        }
    }
    /**
     * 蜜粉标识
     */
    private void addMFan(TextView tComment, Chat2User chat2User) {
        // Fan-club badge, drawn at 17dp. The src is the room's anchorIcon, so it stays null until
        // setAnchorInfo is called.
        try {
            if (chat2User.chat2MFans != null) {
                // The default drawable comes from Utils.getUserLevelIcon for the fan level, and
                // the key is mFan plus the level, for example level 4 gives mFan4.
                imageFromHtml2SrcMFans(tComment, anchorIcon, Utils.getUserLevelIcon(chat2User.chat2MFans.level),
                        "mFan" + chat2User.chat2MFans.level);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one guard medal for each entry whose room id matches this room. Duplicate entries for
     * the same room each add a medal.
     */
    private void addGuard(TextView tvContent, List<Chat2Guard> guards) {
        if (guards != null) {
            try {
                // This local variable shadows the anchorId field. It holds each guard's room id,
                // which is compared with the roomId field.
                String anchorId = "";
                for (int i = 0; i < guards.size(); i++) {
                    anchorId = guards.get(i).getRoomId();
                    // roomId must already be set; a null field throws here, which the catch logs
                    // and which stops the remaining medals.
                    if (roomId.equals(anchorId)) {
                        if (2 == guards.get(i).getLevel()) {
                            imageFromHtml2SrcATop(tvContent, anchorIcon, R.drawable.ic_guard_medal_2, "medal2");
                        } else {
                            imageFromHtml2SrcATop(tvContent, anchorIcon, R.drawable.ic_guard_medal_1, "medal1");
                        }
                    }
                }
            } catch (Exception e) {
                NSLogUtils.INSTANCE.e(e.getMessage());
            }

        }
    }

    /**
     * Noble icon is a remote URL at width 20; nothing is appended when it is empty.
     */
    private void addNobleIcon(TextView tvContent, Chat2User chat2User) {
        if (!YValidateUtil.isEmpty(chat2User.nobleIcon)){
            imageFromHtmlImgSource(tvContent, chat2User.nobleIcon, 20, false);
        }
    }

    /**
     * Remote good-code icon; callers skip this for the room anchor.
     */
    private void addGoodCodeIcon(TextView tvContent, Chat2User chat2User) {

        if (!YValidateUtil.isEmpty(chat2User.getGoodCodeIconUrl())) {
            imageFromHtmlImgSource(tvContent, chat2User.getGoodCodeIconUrl(), 20, false);
        }
    }

    /**
     * Each decoration image is loaded remotely at width 19, one after another in list order; a
     * null list adds nothing.
     */
    private void addUserDecorate(TextView tvContent, List<UserDecorate> userDecorate) {
        if (userDecorate != null) {
            for (int i = 0; i < userDecorate.size(); i++) {
                imageFromHtmlImgSource(tvContent, userDecorate.get(i).imgUrl, 19, false);
            }
        }
    }

    /**
     * Int overload for drawable resources: the id is written into the src attribute as a decimal
     * number, and isLocalImage tells the getter how to resolve it. Every call adds the trailing
     * gap from addSpace.
     */
    private void imageFromHtmlImgSource(TextView tComment, int imgSrc, int width, boolean isLocalImage) {
        tComment.append(YHtml.fromHtml("<img src=\"" + imgSrc + "\">",
                new HtmlImageGetter(mContext, tComment, width, isLocalImage), null));
        addSpace(tComment);
    }

    /**
     * String overload for level-map values and remote URLs. A null imgSrc, for example a level key
     * missing from a levelMap, becomes the literal src null through concatenation and still goes
     * to the getter.
     */
    private void imageFromHtmlImgSource(TextView tComment, String imgSrc, int width, boolean isLocalImage) {
        tComment.append(YHtml.fromHtml("<img src=\"" + imgSrc + "\">",
                new HtmlImageGetter(mContext, tComment, width, isLocalImage), null));
        addSpace(tComment);
    }

    /**
     * Returns null for null input, otherwise escapes characters such as <, >, &, and quotes so
     * YHtml does not read them as markup.
     */
    private static String htmlEncodeText(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    /**
     * Parses an already-formed HTML string, such as smiley-converted text, so every img tag in it
     * goes through the same getter and width, then adds one gap at the end.
     */
    private void imageFromHtmlAllSource(TextView tComment, String coding, int width, boolean isLocalImage) {
        tComment.append(YHtml.fromHtml(coding,
                new HtmlImageGetter(mContext, tComment, width, isLocalImage), null));
        addSpace(tComment);
    }

    /**
     * Uses the text-capable getter at a fixed 36dp converted to pixels. The default resource, text
     * and colour are handed to the getter, which decides how they are drawn.
     */
    private void imageFromHtmlImg2Text(TextView tComment, String imageUrl, int defaultResource, String text, String textColor) {
        tComment.append(YHtml.fromHtml("<img src=\"" + imageUrl + "\">",
                new HtmlImageGetterSrcATop2Text(mContext, tComment, YUnitUtil.dipToPx(mContext, 36), defaultResource, text, textColor), null));
        addSpace(tComment);
    }

    /**
     * Medal image at 17dp; levelKey (medal1 or medal2 from addGuard) is passed to the getter with
     * the fallback drawable.
     */
    private void imageFromHtml2SrcATop(TextView tComment, String imageUrl, int defaultResource, String levelKey) {
        tComment.append(YHtml.fromHtml("<img src=\"" + imageUrl + "\">",
                new HtmlImageGetter2SrcATop(mContext, tComment, YUnitUtil.dipToPx(mContext, 17), defaultResource, levelKey), null));
        addSpace(tComment);
    }
    /**
     * Same shape as imageFromHtml2SrcATop, but uses the fan-badge getter; the first parameter is
     * the image URL placed in src.
     */
    private void imageFromHtml2SrcMFans(TextView tComment, String isTop, int defaultResource, String levelKey) {
        tComment.append(YHtml.fromHtml("<img src=\"" + isTop + "\">",
                new HtmlImageGetter2SrcMFans(mContext, tComment, YUnitUtil.dipToPx(mContext, 17), defaultResource, levelKey), null));
        addSpace(tComment);
    }

    /**
     * maxIconSize is passed to the car getter as given (25 or 45 here), not converted through
     * dipToPx as the badge helpers are.
     */
    private void imageFromHtmlImgSource2Car(TextView tComment, int carImg, int maxIconSize, boolean isLocalImage) {
        tComment.append(YHtml.fromHtml("<img src=\"" + carImg + "\">",
                new HtmlImageGetter2Car(mContext, tComment, maxIconSize, isLocalImage), null));
        addSpace(tComment);
    }

    private void imageFromHtmlImgSource2Car(TextView tComment, String carImg, int maxIconSize, boolean isLocalImage) {
        tComment.append(YHtml.fromHtml("<img src=\"" + carImg + "\">",
                new HtmlImageGetter2Car(mContext, tComment, maxIconSize, isLocalImage), null));
        addSpace(tComment);
    }

    /**
     * 停车位消息
     */
    private void carportHolder(TextView tvContent, MsgData msgData) {
        // Parking event line; the car image is chosen by the same [[id]] lookup as the other car
        // holders.
        try {
            tvContent.setText("");
            tvContent.setTextColor(Color.parseColor(routineColor));
            if (cacheMsgMap.get(msgData.getMsgId()) == null) {
                addPlaceHolder(tvContent);
                CarPark carPark = msgData.getChat2Content().getCarPark();
                String carKey = "[[" + carPark.getCarId() + "]]";
                // type 1 reports a car being parked in this room, using the sender's nickname and
                // anchorNickname. Any other type reports parking time and coins earned, using the
                // recipient's nickname.
                if (1 == carPark.type) {
                    tvContent.append(msgData.getUser().getNickname());
                    tvContent.append("土豪已经把他心爱的座驾");
                    if (Reflect2CarportUtils.carMap.containsKey(carKey)) {
                        imageFromHtmlImgSource2Car(tvContent, Reflect2CarportUtils.carMap.get(carKey), 25, true);
                    } else {
                        imageFromHtmlImgSource2Car(tvContent, carPark.getCarImage(), 25, false);
                    }
                    tvContent.append(String.format("停靠在%1$s的房间里", anchorNickname));
                } else {

                    tvContent.append(msgData.getTo().getNickname());
                    tvContent.append("土豪的座驾");
                    if (Reflect2CarportUtils.carMap.containsKey(carKey)) {
                        imageFromHtmlImgSource2Car(tvContent, Reflect2CarportUtils.carMap.get(carKey), 25, true);
                    } else {
                        imageFromHtmlImgSource2Car(tvContent, carPark.getCarImage(), 25, false);
                    }
                    // parkTime fills the first slot and golds the second; both go through
                    // String.format as objects.
                    tvContent.append(String.format("已经停靠了%1$s分钟，获得收益：%2$s金币",
                            carPark.parkTime, carPark.golds));
                }
                cacheMsgMap.put(msgData.getMsgId(), tvContent.getText());
            }else{
                tvContent.setText(cacheMsgMap.get(msgData.getMsgId()));
            }
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e("carportHolder", e.getMessage());
        }
    }

    /**
     * 砸蛋消息
     */
    private void eggHolder(TextView tvContent, MsgData msgData) {
        // Egg-smashing broadcast: orange highlighted names, the room owner's name, then either a
        // prize image with count or a prize message.
        try {
            Chat2User chat2User = msgData.getUser();
            Chat2Act chat2Act = msgData.getChat2Content().chat2Act;
            tvContent.setText("");
            tvContent.setTextColor(Color.parseColor("#fac88c"));
            if (cacheMsgMap.get(msgData.getMsgId()) == null) {
                addPlaceHolder(tvContent);
                tvContent.append("通知：");

                tvContent.append(IMSpannableUtils.buildOrangeSpan(chat2User.getNickname(), false));
                tvContent.append(" 在");
                tvContent.append(chat2Act.userName);
                tvContent.append("房间 ");
                // gameType 5 reads as the gold egg; every other value reads as the silver egg.
                if (5 == chat2Act.gameType) {
                    tvContent.append("砸金蛋砸出了");
                } else {
                    tvContent.append("砸银蛋砸出了");
                }

                tvContent.append(IMSpannableUtils.buildOrangeSpan(chat2Act.prizeName, false));
                // giftType 0 to 3 show the prize image and X count 个. Other gift types append
                // chat2Act.msg instead.
                if (0 == chat2Act.giftType || 1 == chat2Act.giftType || 2 == chat2Act.giftType || 3 == chat2Act.giftType) {

                    imageFromHtmlImgSource(tvContent, chat2Act.prizeImageUrl, 20, false);
                    tvContent.append(IMSpannableUtils.buildOrangeSpan("X", false));
                    tvContent.append(IMSpannableUtils.buildOrangeSpan(String.valueOf(chat2Act.giftNum), false));
                    tvContent.append(IMSpannableUtils.buildOrangeSpan("个", false));
                } else {
                    tvContent.append(IMSpannableUtils.buildOrangeSpan(chat2Act.msg, false));
                }
                cacheMsgMap.put(msgData.getMsgId(), tvContent.getText());
            }else{
                tvContent.setText(cacheMsgMap.get(msgData.getMsgId()));
            }
        }catch (Exception e){
            NSLogUtils.INSTANCE.e("eggHolder", e.getMessage());
        }
    }

    /**
     * 情人节彩蛋
     */
    private void valentinesHolder(TextView tvContent, MsgData msgData) {
        // Output depends on which level fields are present. With both a user and an anchor it
        // reads: user, 在, anchor, 房间, message. With only one side, the joiners are dropped.
        try {
            Chat2Valentines mChat2Valentines = msgData.getChat2Content().chat2Valentines;
            tvContent.setText("");
            tvContent.setTextColor(Color.parseColor(routineColor));
            if (cacheMsgMap.get(msgData.getMsgId()) == null) {
                addPlaceHolder(tvContent);
                tvContent.append("恭喜");
                // The user part is shown only when user_userLevel is non-empty, and the user-level
                // icon comes from that key.
                if (!YValidateUtil.isEmpty(mChat2Valentines.user_userLevel)) {
                    imageFromHtmlImgSource(tvContent, Reflect2LevelUserUtils.levelMap.get(mChat2Valentines.user_userLevel), 20, true);
                    tvContent.append(mChat2Valentines.user_nickname);
                }
                // 在 is inserted only when both sides are present.
                if (!YValidateUtil.isEmpty(mChat2Valentines.user_userLevel) && !YValidateUtil.isEmpty(mChat2Valentines.anchor_userLevel)) {
                    tvContent.append("在");
                }
                // The anchor part is gated on anchor_userLevel, but reads anchor_anchorLevel. That
                // field must therefore be non-null here, or the exception is logged and nothing is
                // cached.
                if (!YValidateUtil.isEmpty(mChat2Valentines.anchor_userLevel)) {
                    // The anchor level is normalised to the S-prefixed map key, for example v12
                    // becomes S12 after toUpperCase and replacing V with S. S0 shows no icon.
                    if (!"S0".equals(mChat2Valentines.anchor_anchorLevel.toUpperCase().replace("V", "S"))) {
                        imageFromHtmlImgSource(tvContent, Reflect2LevelAnchorUtils.levelMap.get(mChat2Valentines.anchor_anchorLevel.toUpperCase().replace("V", "S")), 20, true);
                    }
                    tvContent.append(mChat2Valentines.anchor_nickname);
                    if (!YValidateUtil.isEmpty(mChat2Valentines.user_userLevel)) {
                        tvContent.append("房间");
                    }
                }
                tvContent.append(mChat2Valentines.msg);
                cacheMsgMap.put(msgData.getMsgId(), tvContent.getText());
            }else{
                tvContent.setText(cacheMsgMap.get(msgData.getMsgId()));
            }
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e("valentinesHolder", e.getMessage());
        }
    }


    /**
     * Anchor-maturity line: the anchor role icon is always shown, the anchor-level icon unless S0,
     * then the nickname and a suffix message from the content.
     */
    private void mtMatureHolder(TextView tvContent, MsgData msgData) {
        try {
            Chat2User chat2User = msgData.getChat2Content().getUserInfo();
            tvContent.setText("");
            tvContent.setTextColor(Color.parseColor(routineColor));
            if (cacheMsgMap.get(msgData.getMsgId()) == null) {
                addPlaceHolder(tvContent);
                tvContent.append("恭喜");
                imageFromHtmlImgSource(tvContent, R.drawable.ic_usertype_anchorinfo, 20, true);
                if (!"S0".equals(chat2User.getAnchorLevel())) {
                    imageFromHtmlImgSource(tvContent, Reflect2LevelAnchorUtils.levelMap.get(chat2User.getAnchorLevel()), 20, true);
                }
                tvContent.append(chat2User.getNickname());
                tvContent.append(msgData.getChat2Content().mtMatureSuffixMsg);
                cacheMsgMap.put(msgData.getMsgId(), tvContent.getText());
            }else{
                tvContent.setText(cacheMsgMap.get(msgData.getMsgId()));
            }
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e("mtMatureHolder", e.getMessage());
        }
    }

    /**
     * 通用文本消息，类型 27 时使用公告指定的文字颜色
     */
    private void mtDefaultHolder(TextView tvContent, MsgData msgData) {
        // Shared by types 10, 15, 27, 28 and 39, which differ only in colour: type 27 may override
        // it below.
        try {
            tvContent.setTextColor(Color.parseColor(routineColor));
            tvContent.setText("");
            if (cacheMsgMap.get(msgData.getMsgId()) == null){
                addPlaceHolder(tvContent);
                tvContent.append(msgData.getContent());
                cacheMsgMap.put(msgData.getMsgId(), tvContent.getText());
            }else{
                tvContent.setText(cacheMsgMap.get(msgData.getMsgId()));
            }
            // The colour override runs after both the cache and build paths, so it is reapplied on
            // every bind. An invalid or missing colour falls back to routineColor through the
            // inner catch.
            if (27 ==  msgData.getType()) {
                try {
                    String color = msgData.chat2Content.chat2Announcement.color;
                    tvContent.setTextColor(Color.parseColor(color));
                } catch (Exception e) {
                    // 颜色无效时保持默认颜色
                }
            }
        } catch (Exception e) {
            // Logs with the exception message as the tag and the message type as an extra
            // argument.
            NSLogUtils.INSTANCE.e(e.getMessage(), msgData.type, e.getMessage());
        }
    }

    /**
     * 幸运礼物中奖消息
     */
    private void luckyHolder(TextView tvContent, MsgData msgData) {
        // Three wordings. prizeValType 1 is the grand-prize text. Otherwise a multiple of 50 or
        // more gives the text naming the anchor. Anything else gives the short form.
        try {
            Chat2LuckyGift mChat2LuckyGift = msgData.getChat2Content().getChat2LuckyGift();
            tvContent.setText("");
            tvContent.setTextColor(Color.parseColor(routineColor));
            if (cacheMsgMap.get(msgData.getMsgId()) == null) {
                addPlaceHolder(tvContent);
                // prizeValType is checked first, so a grand prize uses the first wording whatever
                // its multiple.
                if (1 == mChat2LuckyGift.getPrizeValType()) {

                    tvContent.append("天之骄子");
                    tvContent.append(mChat2LuckyGift.getUserName());
                    tvContent.append("获得最终大奖，高达");
                    tvContent.append(mChat2LuckyGift.getPrizeGold() + "金币，普天同庆！");
                } else if (50 <= mChat2LuckyGift.getPrizeMultiple()) {
                    tvContent.append("鸿运当头");
                    tvContent.append(mChat2LuckyGift.getUserName());
                    tvContent.append("赠送");
                    tvContent.append(mChat2LuckyGift.getAnchorUserName());
                    tvContent.append("主播");
                    imageFromHtmlImgSource(tvContent, mChat2LuckyGift.getGiftImage(), 25, false);
                    tvContent.append("X" + mChat2LuckyGift.getGiftNum());
                    tvContent.append("，斩获");
                    tvContent.append(mChat2LuckyGift.getPrizeGold() + "金币，大家速来膜拜！");
                } else {
                    tvContent.append(mChat2LuckyGift.getUserName());
                    tvContent.append("赠送");
                    imageFromHtmlImgSource(tvContent, mChat2LuckyGift.getGiftImage(), 25, false);
                    tvContent.append("X" + mChat2LuckyGift.getGiftNum());
                    tvContent.append("喜获");
                    tvContent.append(mChat2LuckyGift.getPrizeGold() + "金币，运气爆棚！");
                }
                cacheMsgMap.put(msgData.getMsgId(), tvContent.getText());
            }else{
                tvContent.setText(cacheMsgMap.get(msgData.getMsgId()));
            }
        }catch (Exception e){NSLogUtils.INSTANCE.e("luckyHolder", e.getMessage());}
    }


    /**
     * 宝箱消息
     */
    private void chestHolder(TextView tvContent, MsgData msgData) {
        // Chest line. Listed gift types read as a level-up reward chest, and all others read as an
        // opened chest with its prize image.
        try {
            Chest chest = msgData.getChat2Content().getChest();
            tvContent.setText("");
            tvContent.setTextColor(Color.parseColor(routineColor));
            if (cacheMsgMap.get(msgData.getMsgId()) == null) {
                addPlaceHolder(tvContent);
                int type = chest.giftType;
                // giftType 5, 8, 9, 10 or 42 uses the level-up wording with the user-level icon
                // from chest.userLevel; boxes and prizes are drawn at size 30.
                if (5 == type || 8 == type || 9 == type || 10 == type || 42 == type) {

                    tvContent.append("恭喜");
                    tvContent.append(chest.nickname);
                    tvContent.append("升级到");
                    imageFromHtmlImgSource(tvContent, Reflect2LevelUserUtils.levelMap.get(chest.userLevel), 20, true);
                    tvContent.append("级，获得系统赠送的");
                    imageFromHtmlImgSource(tvContent, chest.boxImageUrl, 30, false);
                    tvContent.append(String.valueOf(chest.giftNum));
                    tvContent.append("个");
                } else {
                    tvContent.append("恭喜");
                    tvContent.append(chest.nickname);
                    tvContent.append("开启了");
                    imageFromHtmlImgSource(tvContent, chest.boxImageUrl, 30, false);
                    tvContent.append("，获得");
                    imageFromHtmlImgSource(tvContent, chest.prizeImageUrl, 30, false);
                    tvContent.append(String.valueOf(chest.giftNum));
                    tvContent.append("个");
                }
                cacheMsgMap.put(msgData.getMsgId(), tvContent.getText());
            }else{
                tvContent.setText(cacheMsgMap.get(msgData.getMsgId()));
            }
        }catch (Exception e){NSLogUtils.INSTANCE.e("chestHolder", e.getMessage());}
    }

    /**
     * 升级消息
     */
    private void upGradeHolder(TextView tvContent, MsgData msgData) {
        // Upgrade broadcast about getTo. User upgrades are tiered by nowLevel; anchor upgrades are
        // delegated to AnchorUpGradeHolder.
        try {
            Chat2UserUpGrade chat2UserUpGrade = msgData.getChat2Content().getChat2UserUpGrade();
            Chat2User toChat2User = msgData.getTo();
            tvContent.setText("");
            tvContent.setTextColor(Color.parseColor(routineColor));
            if (cacheMsgMap.get(msgData.getMsgId()) == null) {
                addPlaceHolder(tvContent);
                // User level icons are keyed by V plus the level, for example nowLevel 25 gives
                // V25.
                if (!chat2UserUpGrade.isAnchorUpgrade()){
                    // Tiers: up to 10, 11 to 20, 21 to 29 (adds an upgrade link), and 30 or more.
                    // The top tier also shows getRank before the icon and adds the link.
                    if (chat2UserUpGrade.getNowLevel() <= 10){
                        tvContent.append("恭喜");
                        tvContent.append(toChat2User.getNickname());
                        tvContent.append("荣升");
                        imageFromHtmlImgSource(tvContent, Reflect2LevelUserUtils.levelMap.get(
                                "V" + chat2UserUpGrade.getNowLevel()), 20, true);
                        tvContent.append("！生命不止，奋斗不息，加油！");
                    }else if(chat2UserUpGrade.getNowLevel() <= 20 && chat2UserUpGrade.getNowLevel() >= 11){
                        tvContent.append("恭喜");
                        tvContent.append(toChat2User.getNickname());
                        tvContent.append("荣升");
                        imageFromHtmlImgSource(tvContent, Reflect2LevelUserUtils.levelMap.get(
                                "V" + chat2UserUpGrade.getNowLevel()), 20, true);
                        tvContent.append("！从此鲜花怒马，一朝看尽长安花！");
                    }else if(chat2UserUpGrade.getNowLevel() <= 29 && chat2UserUpGrade.getNowLevel() >= 21){
                        tvContent.append("恭喜");
                        tvContent.append(toChat2User.getNickname());
                        tvContent.append("荣升");
                        imageFromHtmlImgSource(tvContent, Reflect2LevelUserUtils.levelMap.get(
                                "V" + chat2UserUpGrade.getNowLevel()), 20, true);
                        tvContent.append("！江山在握，傲视群豪！");
                        tvContent.append(IMSpannableUtils.buildUpgradeLinkSpan(msgData.getChat2Content().getChat2UserUpGrade(),onChatContentViewClickListener));
                    }else{
                        tvContent.append("恭喜");
                        tvContent.append(toChat2User.getNickname());
                        tvContent.append("跃升蜜桃第");
                        tvContent.append(String.valueOf(chat2UserUpGrade.getRank()));
                        tvContent.append("位");
                        imageFromHtmlImgSource(tvContent, Reflect2LevelUserUtils.levelMap.get(
                                "V" + chat2UserUpGrade.getNowLevel()), 20, true);
                        tvContent.append("！至尊无上，为万民敬仰！");
                        tvContent.append(IMSpannableUtils.buildUpgradeLinkSpan(msgData.getChat2Content().getChat2UserUpGrade(),onChatContentViewClickListener));
                    }
                }else{
                    // The anchor path appends into the same view after the placeholder; the cache
                    // below stores its result too.
                    AnchorUpGradeHolder(tvContent, msgData);
                }
                // Runs for both paths, so even a partially built anchor line (after an internal
                // failure) gets cached.
                cacheMsgMap.put(msgData.getMsgId(), tvContent.getText());
            }else{
                tvContent.setText(cacheMsgMap.get(msgData.getMsgId()));
            }
        }catch (Exception e){NSLogUtils.INSTANCE.e("upGradeHolder", e.getMessage());}
    }

    /**
     * 开通守护消息
     */
    private void guardPayHolder(TextView tvContent, MsgData msgData) {
        // Guard-purchase line; which prefix is used depends on whether the guard was bought for
        // this room.
        try {
            tvContent.setText("");
            tvContent.setTextColor(Color.parseColor("#ff7800"));
            if (cacheMsgMap.get(msgData.getMsgId()) == null) {
                // A guard for this room gets the full decorated prefix. A guard for another room
                // gets initBaseHolder2, which omits guard medals, identity and noble icons.
                if (roomId.equals(msgData.getChat2Content().getGuardRoomId())) {
                    initBaseHolder(tvContent, msgData, true, true);
                } else {
                    initBaseHolder2(tvContent, msgData, true);
                }
                tvContent.append(msgData.getUser().nickname);
                tvContent.append(msgData.getContent());
                cacheMsgMap.put(msgData.getMsgId(), tvContent.getText());
            }else{
                tvContent.setText(cacheMsgMap.get(msgData.getMsgId()));
            }
        }catch (Exception e){NSLogUtils.INSTANCE.e("guardPayHolder", e.getMessage());}
    }

    /**
     * 定时消息 21
     */
    private void clockMsgHolder(TextView tvContent, MsgData msgData) {
        // Not cached: plain content in the routine colour.
        try {
            tvContent.setTextColor(Color.parseColor(routineColor));
            tvContent.setText(msgData.getContent());
        } catch (Exception e){e.printStackTrace();}
    }

    /**
     * 摇钱树消息
     */
    private void cashCowMsgHolder(TextView tvContent, MsgData msgData) {
        // Not cached: plain content in the routine colour, same as clockMsgHolder.
        try {
            tvContent.setTextColor(Color.parseColor(routineColor));
            tvContent.setText(msgData.getContent());
        } catch (Exception e) {e.printStackTrace();}
    }

    /**
     * 运营活动获奖消息
     */
    private void operateActHolder(TextView tvContent, MsgData msgData) {
        // Activity-reward line for chat2Content.getUserInfo, listing each rewarded item's image
        // and count.
        try {
            Chat2User chat2User = msgData.getChat2Content().getUserInfo();
            tvContent.setText("");
            tvContent.setTextColor(Color.parseColor(routineColor));
            if (cacheMsgMap.get(msgData.getMsgId()) == null) {
                addPlaceHolder(tvContent);
                tvContent.append("恭喜");
                imageFromHtmlImgSource(tvContent, Reflect2LevelUserUtils.levelMap.get(chat2User.getUserLevel()), 20, true);
                if (!YValidateUtil.isEmpty(chat2User.getRenqLevel()) && !"R0".equals(chat2User.getRenqLevel())) {
                    imageFromHtmlImgSource(tvContent, Reflect2LevelPopularityUtils.levelMap.get(chat2User.getRenqLevel()), 20, true);
                }
                // Decorations are drawn inline here at width 19, not through addUserDecorate.
                if (chat2User.getUserDecorateList() != null) {
                    for (UserDecorate uDecorate : chat2User.getUserDecorateList()) {
                        imageFromHtmlImgSource(tvContent, uDecorate.imgUrl, 19, false);
                    }
                }
                tvContent.append(chat2User.getNickname());
                tvContent.append("获得");
                // A null operateActInfos list throws here. The catch only prints the stack trace,
                // so nothing is cached and the next bind tries again.
                int length = msgData.getChat2Content().operateActInfos.size();
                for (int i = 0; i < length; i++) {
                    imageFromHtmlImgSource(tvContent, msgData.getChat2Content().operateActInfos.get(i).imgUrl, 20, false);
                    tvContent.append(msgData.getChat2Content().operateActInfos.get(i).number + "个");
                    // Items are separated by 、 and the last ends with 。. For example, two items
                    // give image1 3个、image2 1个。, and an empty list leaves the line ending at 获得.
                    if (i == length - 1) {
                        tvContent.append("。");
                    } else {
                        tvContent.append("、");
                    }
                }
                cacheMsgMap.put(msgData.getMsgId(), tvContent.getText());
            }else {
                tvContent.setText(cacheMsgMap.get(msgData.getMsgId()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 公告消息
     */
    private void noticeHolder(TextView tvContent, MsgData msgData) {
        // Used for types 0, 13 and 37: placeholder, notice icon, then the content as plain text.
        try {
            tvContent.setTextColor(Color.parseColor(routineColor));
            tvContent.setText("");
            if (cacheMsgMap.get(msgData.getMsgId()) == null) {
                addPlaceHolder(tvContent);
                imageFromHtmlImgSource(tvContent, R.drawable.ic_notice, 20, true);
                tvContent.append(msgData.getContent());
                cacheMsgMap.put(msgData.getMsgId(), tvContent.getText());
            }else{
                tvContent.setText(cacheMsgMap.get(msgData.getMsgId()));
            }
        }catch (Exception e){NSLogUtils.INSTANCE.e("noticeHolder", e.getMessage());}
    }

    /**
     * 夺宝中奖消息
     */
    private void treasureHolder(TextView tvContent, MsgData msgData) {
        // Treasure win line. Winners in this room show a level icon; winners elsewhere get a
        // notice prefix naming the other room.
        try {
            Chat2User chat2User = msgData.getUser();
            Chat2Act mChat2Act = msgData.getChat2Content().chat2Act;
            tvContent.setText("");
            tvContent.setTextColor(Color.parseColor("#fac88c"));
            if (cacheMsgMap.get(msgData.getMsgId()) == null) {
                addPlaceHolder(tvContent);
                // Compares the event's room id with the roomId field, so setAnchorInfo must have
                // run.
                boolean ifCurrentRoom = roomId.equals(mChat2Act.roomId);
                if (!ifCurrentRoom) {
                    tvContent.append("通知：");
                    tvContent.append(IMSpannableUtils.buildOrangeSpan(chat2User.getNickname(), false));
                    tvContent.append(" 在");
                    tvContent.append(mChat2Act.userName);
                    tvContent.append("房间 ");
                } else {
                    // Only same-room winners show their user-level icon.
                    imageFromHtmlImgSource(tvContent, Reflect2LevelUserUtils.levelMap.get(chat2User.getUserLevel()), 20, true);
                    tvContent.append(IMSpannableUtils.buildOrangeSpan(chat2User.getNickname(), false));
                }
                tvContent.append("夺宝喜中");
                // ifCurrentRoom is passed as the boolean flag of every orange span after this
                // point, so the prize part is styled differently for this room than for other
                // rooms.
                tvContent.append(IMSpannableUtils.buildOrangeSpan(mChat2Act.prizeName, ifCurrentRoom));
                imageFromHtmlImgSource(tvContent, mChat2Act.prizeImageUrl, 20, false);
                tvContent.append(IMSpannableUtils.buildOrangeSpan("X", ifCurrentRoom));
                tvContent.append(IMSpannableUtils.buildOrangeSpan(String.valueOf(mChat2Act.giftNum), ifCurrentRoom));
                tvContent.append(IMSpannableUtils.buildOrangeSpan("个", ifCurrentRoom));
                cacheMsgMap.put(msgData.getMsgId(), tvContent.getText());
            }else{
                tvContent.setText(cacheMsgMap.get(msgData.getMsgId()));
            }
        }catch (Exception e){
            NSLogUtils.INSTANCE.e("treasureHolder", e.getMessage());
        }
    }

    /**
     * 登出提示消息
     */
    private void logoutHolder(TextView tvContent, MsgData msgData){
        // Logout row: the drawable background carries the visual, and the text is only a tab
        // character.
        try {
            tvContent.setText("");
            tvContent.setTextColor(Color.WHITE);
            tvContent.setBackgroundResource(R.drawable.icon_logout);
            if (cacheMsgMap.get(msgData.getMsgId()) == null){
                // A tab gives the TextView some content, and that is what gets cached.
                tvContent.setText("\t");
                cacheMsgMap.put(msgData.getMsgId(),tvContent.getText());
            }else{
                tvContent.setText(cacheMsgMap.get(msgData.getMsgId()));
            }
        }catch (Exception e){
            NSLogUtils.INSTANCE.e("logoutHolder", e.getMessage());
        }
    }

    /**
     * 用户之间送礼消息
     */
    private void betweenUserGiveGiftHolder(TextView tvContent, MsgData msgData) {
        // Gift between two users. The badges and highlighted name are those of getTo, followed by
        // the other name from the gift object, the gift name, image and count.
        try {
            Chat2User chat2User = msgData.getTo();
            Chat2BetweenUserGiveGift mChat2BetweenUserGiveGift = msgData.getChat2Content().chat2BetweenUserGiveGift;
            tvContent.setText("");
            tvContent.setTextColor(Color.parseColor("#fff600"));
            if (cacheMsgMap.get(msgData.getMsgId()) == null){
                // Overwrites msgData.user with the getTo user, because initBaseHolder reads
                // getUser. The change stays on the list item after this bind.
                msgData.user = chat2User;
                initBaseHolder(tvContent, msgData, true, true);
                tvContent.append(IMSpannableUtils.buildRosePinkSpan(chat2User.getNickname()));
                tvContent.append("送给");
                tvContent.append(mChat2BetweenUserGiveGift.getUserName());
                tvContent.append(mChat2BetweenUserGiveGift.getGiftName());
                imageFromHtmlImgSource(tvContent, mChat2BetweenUserGiveGift.getGiftImage(), 20, false);
                tvContent.append("X" + mChat2BetweenUserGiveGift.getNum());
                cacheMsgMap.put(msgData.getMsgId(),tvContent.getText());
            }else{
                tvContent.setText(cacheMsgMap.get(msgData.getMsgId()));
            }
        }catch (Exception e){
            NSLogUtils.INSTANCE.e("betweenUserGiveGiftHolder", e.getMessage());
        }
    }

    /**
     * 分享消息
     */
    private void shareHolder(TextView tvContent, MsgData msgData){
        // Share line: content as plain text followed by the share icon.
        try {
            tvContent.setText("");
            tvContent.setTextColor(Color.parseColor(routineColor));
            if (cacheMsgMap.get(msgData.getMsgId()) == null){
                addPlaceHolder(tvContent);
                tvContent.append(msgData.content);
                imageFromHtmlImgSource(tvContent, R.drawable.dialog_act_anchor_share,20,true);
                cacheMsgMap.put(msgData.getMsgId(),tvContent.getText());
            }else{
                tvContent.setText(cacheMsgMap.get(msgData.getMsgId()));
            }
        }catch (Exception e){
            NSLogUtils.INSTANCE.e("shareHolder", e.getMessage());
        }
    }

    /**
     * 传送消息
     */
    private void transferHolder(TextView tvContent, MsgData msgData){
        // Transfer line: horn message text, then a room link span whose label is uriMsg.
        try {
            tvContent.setText("");
            tvContent.setTextColor(Color.parseColor(routineColor));
            if (cacheMsgMap.get(msgData.getMsgId()) == null) {
                ChatHorn chatHorn = msgData.getChat2Content().getChatHorn();
                addPlaceHolder(tvContent);
                tvContent.append(chatHorn.msg);
                // The link span carries the whole ChatHorn so onGo2Room(ChatHorn) receives it when
                // tapped.
                tvContent.append(IMSpannableUtils.buildRoomLinkSpan(chatHorn.uriMsg, chatHorn,onChatContentViewClickListener));
                cacheMsgMap.put(msgData.getMsgId(), tvContent.getText());
            }else{
                tvContent.setText(cacheMsgMap.get(msgData.getMsgId()));
            }
        }catch (Exception e){
            NSLogUtils.INSTANCE.e("transferHolder", e.getMessage());
        }
    }

    /**
     * 活动中奖消息
     */
    private void multipleActHolder(TextView tvContent, MsgData msgData){
        // Handles types 46, 47, 54, 55, 62, 65 and 66, and is also reached after logoutHolder for
        // type 41.
        try {
            tvContent.setText("");
            tvContent.setTextColor(Color.WHITE);
            tvContent.setTextColor(Color.parseColor("#fac88c"));
            Chat2MultipleAct chat2MultipleAct = msgData.chat2Content.chat2MultipleAct;
            Chat2User chat2User = msgData.getUser();
            if (cacheMsgMap.get(msgData.getMsgId()) == null) {
                addPlaceHolder(tvContent);
                boolean isAnchor = false;
                String userType = String.valueOf(chat2User.getUserType());
                int identity = chat2User.getIdentity();
                if ("1".equals(userType) || identity == 1) {
                    isAnchor = true;
                } else {
                    isAnchor = false;
                }
                // An empty roomId on the activity is treated as this room; any non-empty id is
                // treated as another room, without comparing it to the roomId field.
                boolean isCurrentRoom = YValidateUtil.isEmpty(chat2MultipleAct.roomId);
                if (!isCurrentRoom){
                    tvContent.append("通知：");
                }

                // The anchor role icon appears only when the sender is an anchor and is also this
                // room's anchor.
                if (isAnchor) {

                    if (anchorId.equals(chat2User.getUserId())) {
                        imageFromHtmlImgSource(tvContent, R.drawable.ic_usertype_anchorinfo, 20, true);
                    }
                }

                // The user-level icon appears only for the current room.
                if (isCurrentRoom) {
                    String userLevel = chat2User.getUserLevel();
                    imageFromHtmlImgSource(tvContent, Reflect2LevelUserUtils.levelMap.get(userLevel), 20, true);
                }

                tvContent.append(IMSpannableUtils.buildOrangeSpan(chat2User.getNickname(), false));
                if (!isCurrentRoom){
                    tvContent.append(" 在");
                    tvContent.append(chat2MultipleAct.nickname);
                    tvContent.append("房间 ");
                }
                tvContent.append(chat2MultipleAct.msg);
                // Gift entries read name, image, X number 个, with 、 between entries. For example,
                // two gifts give nameA imgA X2个、nameB imgB X1个. The flag passed to every orange
                // span is isCurrentRoom.
                if (chat2MultipleAct.giftArray != null) {
                    int length = chat2MultipleAct.giftArray.size();
                    for (int i = 0; i < length; i++) {
                        tvContent.append(IMSpannableUtils.buildOrangeSpan(chat2MultipleAct.giftArray.get(i).name, isCurrentRoom));
                        imageFromHtmlImgSource(tvContent, chat2MultipleAct.giftArray.get(i).imgUrl, 20, false);
                        tvContent.append(IMSpannableUtils.buildOrangeSpan("X" + chat2MultipleAct.giftArray.get(i).number + "个", isCurrentRoom));
                        if (i < (length - 1)) {
                            tvContent.append(IMSpannableUtils.buildOrangeSpan("、", isCurrentRoom));
                        }
                    }
                }
                if (!YValidateUtil.isEmpty(chat2MultipleAct.sufMsg)) {
                    tvContent.append(chat2MultipleAct.sufMsg);
                }
                // The link uses the ChatHorn from the same content, so the listener gets the room
                // data when tapped.
                if (!YValidateUtil.isEmpty(chat2MultipleAct.linkMsg)) {
                    tvContent.append(IMSpannableUtils.buildRoomLinkSpan(chat2MultipleAct.linkMsg, msgData.getChat2Content().getChatHorn(),onChatContentViewClickListener));
                }
                cacheMsgMap.put(msgData.getMsgId(), tvContent.getText());
            }else{
                tvContent.setText(cacheMsgMap.get(msgData.getMsgId()));
            }
        }catch (Exception e){
            NSLogUtils.INSTANCE.e("multipleActHolder", e.getMessage());
        }
    }
    /**
     * 喇叭消息
     */
    private void hornHolder(TextView tvContent, MsgData msgData) {
        // Horn line. Automatic horns promote a live room; user horns show the sender's level, the
        // shouted text with smileys, and an optional room link.
        try {
            tvContent.setText("");
            tvContent.setTextColor(Color.parseColor(routineColor));
            if (cacheMsgMap.get(msgData.getMsgId()) == null) {
                ChatHorn chatHorn = msgData.getChat2Content().getChatHorn();
                addPlaceHolder(tvContent);
                // Only the exact string y marks an automatic horn; any other value, including
                // null, takes the user-horn path.
                if ("y".equals(chatHorn.isAutomatic)){
                    tvContent.append(IMSpannableUtils.buildDarkPinkSpan(msgData.getUser().getNickname()));
                    tvContent.append(chatHorn.msg);
                    tvContent.append(chatHorn.nickname);
                    tvContent.append("直播间");
                    tvContent.append(IMSpannableUtils.buildRoomLinkSpan("速来围观>>", chatHorn,onChatContentViewClickListener));
                } else{
                    // The room anchor shows the anchor-level icon unless S0; anyone else shows the
                    // user-level icon.
                    if (anchorId.equals(msgData.getUser().getUserId())){
                        if (!"S0".equals(msgData.getUser().getAnchorLevel())){
                            imageFromHtmlImgSource(tvContent, Reflect2LevelAnchorUtils.levelMap.get(msgData.getUser().getAnchorLevel()), 20, true);
                        }
                    }else{
                        imageFromHtmlImgSource(tvContent, Reflect2LevelUserUtils.levelMap.get(msgData.getUser().getUserLevel()), 20, true);
                    }
                    tvContent.append(IMSpannableUtils.buildDarkPinkSpan(msgData.getUser().getNickname()));
                    tvContent.append(" 全站喊话:");
                    // The horn text is HTML-encoded and then smiley-converted, the same treatment
                    // as chat text in textHolder.
                    imageFromHtmlAllSource(tvContent, Reflect2SmileHtmlUtils.getSmiledText(htmlEncodeText(chatHorn.msg)), 20, true);
                    tvContent.append("");
                    // The 去围观 link is added only when the horn names a room.
                    if (!YValidateUtil.isEmpty(chatHorn.roomId)) {
                        tvContent.append(IMSpannableUtils.buildRoomLinkSpan("去围观", chatHorn,onChatContentViewClickListener));
                    }
                }
                cacheMsgMap.put(msgData.getMsgId(), tvContent.getText());
            }else{
                tvContent.setText(cacheMsgMap.get(msgData.getMsgId()));
            }
        }catch (Exception e){NSLogUtils.INSTANCE.e("hornHolder", e.getMessage());}
    }

    /**
     * Not cached: icon, guide text and button icon, all from local resources.
     */
    public void userChatMiFanHint(TextView tvContent, MsgData msgData) {

        try {
            tvContent.setText("");
            imageFromHtmlImgSource(tvContent, R.drawable.icon_mifan_guide, 20, true);
            tvContent.setTextColor(Color.parseColor("#ffffff"));

            tvContent.append(mContext.getString(R.string.mifan_chat_guide));
            imageFromHtmlImgSource(tvContent, R.drawable.icon_mifan_guide_button, 20, true);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Not cached: guide text followed by a local button icon, in white.
     */
    private void mNotificationGuideHolder(TextView tvContent) {
        try {
            tvContent.setText("");

            tvContent.setTextColor(Color.WHITE);
            tvContent.append(mContext.getString(R.string.notification_guide_hint));
            imageFromHtmlImgSource(tvContent, R.drawable.icon_notification_guide_button, 20, true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Not cached: icon, guide text and button icon on its own background with black text.
     */
    private void userChatGameHint(TextView tvContent) {

        try {
            tvContent.setText("");

            imageFromHtmlImgSource(tvContent, R.drawable.icon_game_guide, 20, true);
            tvContent.setTextColor(Color.parseColor("#000000"));
            tvContent.setBackgroundResource(R.drawable.bg_chat_attention_guide);
            tvContent.append(mContext.getString(R.string.guide_chat_game));
            imageFromHtmlImgSource(tvContent, R.drawable.icon_game_guide_button, 20, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fan-club join line: sender level and popularity icons, nickname, gift image with count, then
     * the fan-club team name.
     */
    private void mFanGiveHolder(TextView tvContent, MsgData msgData) {

        try {
            tvContent.setText("");
            tvContent.setTextColor(Color.parseColor("#ffffff"));
            Chat2User chat2User = msgData.getUser();
            // Read before the cache check, so a missing chat2Content throws even on a cache hit.
            // The text then stays empty from the setText above.
            Chat2MFans chat2MFans = msgData.chat2Content.chat2MFans;

            if (cacheMsgMap.get(msgData.getMsgId()) == null) {

                addPlaceHolder(tvContent);
                imageFromHtmlImgSource(tvContent, Reflect2LevelUserUtils.levelMap.get(chat2User.getUserLevel()), 20, true);
                if (!YValidateUtil.isEmpty(chat2User.getRenqLevel()) && !"R0".equals(chat2User.getRenqLevel())) {
                    imageFromHtmlImgSource(tvContent, Reflect2LevelPopularityUtils.levelMap.get(chat2User.getRenqLevel()), 20, true);
                }
                tvContent.append(chat2User.getNickname());
                tvContent.append("送出");
                imageFromHtmlImgSource(tvContent, chat2MFans.imageUrl,  20, false);
                tvContent.append("x");
                tvContent.append(chat2MFans.num + "，成功加入");
                tvContent.append(chat2MFans.teamName);
                tvContent.append("蜜粉团");

                cacheMsgMap.put(msgData.getMsgId(), tvContent.getText());
            } else {
                tvContent.setText(cacheMsgMap.get(msgData.getMsgId()));
            }
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e("mFanGiveHolder", e.getMessage());
        }
    }

    /**
     * No try block, unlike the other guide hints, so an exception here reaches convert's caller.
     */
    private void userChatOpenMoreHint(TextView tvContent) {
        tvContent.setText("");

        tvContent.setBackgroundResource(R.drawable.bg_guide_open_more_message);
        tvContent.append(mContext.getString(R.string.chat_guide_open_more));
        tvContent.setTextColor(Color.parseColor("#ffffff"));
        imageFromHtmlImgSource(tvContent, R.drawable.icon_guide_open_more_button, 20, true);
    }

    /**
     * Not cached: icon, guide text and, only when effectLevel is 0, the button icon.
     */
    public void userChatAttentionHint(TextView tvContent, MsgData msgData) {

        try {
            tvContent.setText("");

            imageFromHtmlImgSource(tvContent, R.drawable.icon_attention_guide, 20, true);
            tvContent.setTextColor(Color.parseColor("#000000"));
            tvContent.setBackgroundResource(R.drawable.bg_chat_attention_guide);
            tvContent.append(mContext.getString(R.string.guide_chat_attention));
            // Any non-zero effectLevel omits the button icon.
            if (msgData.effectLevel == 0){
                imageFromHtmlImgSource(tvContent, R.drawable.icon_attention_guide_button, 20, true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 提示主播的欢迎语
     */
    private void anchorWelcomeHolder(TextView tvContent, MsgData msgData) {
        // Not cached: anchor welcome line built on every bind.
        try {

            tvContent.setText("");
            tvContent.setTextColor(Color.WHITE);
            Chat2User chat2User = msgData.getUser();
            // With no user the row stays empty, because setText already cleared it.
            if (chat2User == null) {
                return;
            }
            imageFromHtmlImgSource(tvContent, R.drawable.ic_usertype_anchorinfo, 20, true);

            String userLevel = chat2User.userLevel;
            String anchorLevel = chat2User.anchorLevel;
            // Both level icons are appended without the S0 or yk0 checks used in addLevel, so any
            // level key is looked up.
            imageFromHtmlImgSource(tvContent, Reflect2LevelUserUtils.levelMap.get(userLevel), 20, true);
            imageFromHtmlImgSource(tvContent, Reflect2LevelAnchorUtils.levelMap.get(anchorLevel), 20, true);
            addCoquetti(tvContent, chat2User);

            addMFan(tvContent, chat2User);

            tvContent.append(IMSpannableUtils.buildHighlightSpan(chat2User.getNickname() + "说：", false));
            tvContent.append(msgData.chat2Content.chat2Welcome.welcomeMessage);
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Maps the entry origin code to a label placed after the nickname. Codes not listed (0, 15,
     * anything above 16) give an empty string, for example 6 gives 通过「热播」 and 15 gives nothing.
     */
    private String getRoomOrigin(int type){
        String roomUrl = "";
        switch (type){
            case 1:
                roomUrl = "通过「关注」";
                break;
            case 2:
                roomUrl = "通过「亮点」";
                break;
            case 3:
                roomUrl = "「穿越」";
                break;
            case 4:
                roomUrl = "通过「搭讪」";
                break;
            case 5:
                roomUrl = "通过「大厅」";
                break;
            case 6:
                roomUrl = "通过「热播」";
                break;
            case 7:
                roomUrl = "通过「推荐」";
                break;
            case 8:
                roomUrl = "通过「竖屏」";
                break;
            case 9:
                roomUrl = "通过「新秀」";
                break;
            case 10:
                roomUrl = "通过「附近」";
                break;
            case 11:
                roomUrl = "通过「好声音」";
                break;
            case 12:
                roomUrl = "通过「跳舞」";
                break;
            case 13:
                roomUrl = "通过「娱乐」";
                break;
            case 14:
                roomUrl = "「悄悄」";
                break;
            case 16:
                roomUrl = "通过「上下滑」";
                break;
        }
       return roomUrl;
    }

    /**
     * Callbacks passed into IMSpannableUtils span builders; the span code decides which method a
     * tap calls. The two onGo2Room overloads are told apart by argument type.
     */
    public interface OnChatContentViewClickListener{

        void onPChatGuide(int type);
        void onGo2Room(Chat2UserUpGrade chat2UserUpGrade);
        void onGo2Room(ChatHorn chatHorn);
    }

    /**
     * Empties the text cache so every message is rebuilt on its next bind, for example after the
     * room or resources change.
     */
    public void releaseData(){
        cacheMsgMap.clear();
    }

    /**
     * 设置主播信息
     */
    public void setAnchorInfo(String anchorId, String anchorNickname, String roomId, String anchorIcon){

        // Sets the room context used for anchor detection, guard medals, room comparisons, the
        // parking text and the fan-badge image. Rows already cached keep the text built with the
        // earlier values.
        this.anchorId = anchorId;
        this.anchorNickname = anchorNickname;
        this.roomId = roomId;
        this.anchorIcon = anchorIcon;
    }

    /**
     * 设置消息条目的默认背景
     */
    public void setBackgroundResource( @DrawableRes int bgResid){
        // Takes effect on the next convert call. Rows already on screen keep their background
        // until rebound, and holders that set their own background still override it.
        this.bgResid = bgResid;
    }
}

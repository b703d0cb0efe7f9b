/*
 * Fills a ViewPager of home recommendation cards from a list of HomeRecommendVo, optionally
 * repeating the list four times so the pager can loop. instantiateItem inflates a fresh page and
 * bindItem fills it. Type 1 items show a horizontal row of anchor avatars; other types show a
 * composed gift message and open the first anchor when the card is tapped. Row adapters and gift
 * texts are cached per nonce id, so repeated copies of one item reuse them. notifyDataSetChanged
 * arms a countdown that makes getItemPosition return POSITION_NONE, which forces the pager to
 * rebuild its pages.
 */
package com.cn.melritia.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.selvenor.util.YLogUtil;
import com.cn.melritia.R;
import com.cn.melritia.custom.YHtml;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.HomeRecommendVo;
import com.cn.melritia.util.CustomDisplayImageOptions;
import com.cn.melritia.util.HtmlImageGetter;
import com.cn.melritia.util.SpannableUtils;
import com.cn.melritia.widget.ViewPagerMarqueeTextView;
import com.cn.bravatix.util.YValidateUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class HomeTopRecommendAdapter extends PagerAdapter {
    private List<HomeRecommendVo> recommendList;
    private LayoutInflater inflater;
    /**
     * When true, the page count is four times the list size and each page maps back to an item by
     * modulo.
     */
    private boolean loopEnabled;
    private OnClickViewPagerListener clickListener;
    private Context context;
    /**
     * Number of upcoming getItemPosition calls that must still answer POSITION_NONE; set by
     * notifyDataSetChanged.
     */
    private int remainingRefreshes;
    private DisplayImageOptions imageOptions;
    private DisplayImageOptions avatarOptions;
    /**
     * Row adapters keyed by nonce id; an entry is stored only when the item had a non-null anchor
     * list.
     */
    private HashMap<String, RecyclerViewAdapter> adapterCache;
    /**
     * Composed gift messages keyed by nonce id, so the span and image building runs once per item.
     */
    private HashMap<String, CharSequence> giftTextCache;

    public HomeTopRecommendAdapter(Context context, List<HomeRecommendVo> recommendList, boolean loopEnabled,
                                   OnClickViewPagerListener clickListener) {
        this.context = context;
        this.recommendList = recommendList;
        this.loopEnabled = loopEnabled;
        this.clickListener = clickListener;
        inflater = LayoutInflater.from(context);
        imageOptions = CustomDisplayImageOptions.INSTANCE.defaultImageOptions();
        avatarOptions = CustomDisplayImageOptions.INSTANCE.roundedAvatarOptions(360);
        adapterCache = new HashMap<>();
        giftTextCache = new HashMap<>();
    }

    @Override
    public int getCount() {
        // For 3 items with looping this reports 12 pages; an empty list gives 0 either way, so
        // instantiateItem is never asked for a page.
        return loopEnabled ? recommendList.size() * 4 : recommendList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.vp_item_home_recommend, container, false);
        // The page is added to the container before binding; destroyItem removes this same view
        // object, which isViewFromObject matches by identity.
        container.addView(view);

        // Maps a looped position back to an item, e.g. position 7 with 3 items binds item 1.
        int index = position % recommendList.size();
        bindItem(view, index);
        return view;
    }

    private void bindItem(View v, final int index) {
        ImageView imageView = (ImageView) v.findViewById(R.id.home_top_recommend_image);
        TextView titleView = (TextView) v.findViewById(R.id.home_top_recommend_title);
        ViewPagerMarqueeTextView msgView = (ViewPagerMarqueeTextView) v.findViewById(R.id
                .home_top_recommend_msg);
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id
                .home_top_recommend_recyclerView);
        RelativeLayout relativeLayout = (RelativeLayout) v.findViewById(R.id.home_top_recommend_layout);

        HomeRecommendVo recommendVo = recommendList.get(index);
        final List<Anchorinfo> anchors = recommendVo.getAnchorinfoList();
        String imageUrl = recommendVo.getImageUrl();
        ImageLoader.getInstance().displayImage(YValidateUtil.isEmpty(imageUrl) ? "" : imageUrl, imageView,
                imageOptions);

        titleView.setText(recommendVo.getTitle());

        // Type 1 shows the anchor ranking row; any other type shows the gift message instead.
        if (1 == recommendVo.getType()) {
            msgView.setText(recommendVo.getContent());
            recyclerView.setVisibility(View.VISIBLE);

            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            // Items are laid out starting from the end of the row rather than from its start.
            layoutManager.setStackFromEnd(true);
            recyclerView.setLayoutManager(layoutManager);

            // A cached adapter is reattached instead of being built again; with a null anchor list
            // nothing is cached, and the row stays visible without an adapter.
            if (adapterCache.get(recommendVo.getNonceId()) == null) {
                if (anchors != null) {
                    RecyclerViewAdapter<Anchorinfo> adapter = new RecyclerViewAdapter<Anchorinfo>
                            (context, R.layout.rv_item_anniversary, anchors) {
                        @Override
                        public void convert(RecyclerViewHolder holder, Anchorinfo data) {
                            holder.setImageByUrl(R.id.home_top_recommend_item_avatar, data.getIcon(),
                                    avatarOptions, ImageLoader.getInstance());
                            // Ranks by position: the first three avatars get star1, star2 and
                            // star3, and every later one reuses star3.
                            switch (holder.getLayoutPosition()) {
                                case 0://第一
                                    holder.setImageResource(R.id.home_top_recommend_item_star,
                                            R.drawable.anniversary_star1);
                                    break;
                                case 1://第二
                                    holder.setImageResource(R.id.home_top_recommend_item_star,
                                            R.drawable.anniversary_star2);
                                    break;
                                case 2://第三
                                    holder.setImageResource(R.id.home_top_recommend_item_star,
                                            R.drawable.anniversary_star3);
                                    break;
                                default:
                                    holder.setImageResource(R.id.home_top_recommend_item_star,
                                            R.drawable.anniversary_star3);
                                    break;
                            }
                        }
                    };

                    adapter.setOnItemClickListener(new RecyclerViewAdapter
                            .OnItemClickListener() {//设置点击事件
                        @Override
                        public void onItemClick(View view, int position) {
                            // position is the tapped row position, used directly as an index into
                            // the same anchor list the adapter shows.
                            clickListener.onAnchorClick(anchors.get(position));
                        }
                    });
                    recyclerView.setAdapter(adapter);
                    adapterCache.put(recommendVo.getNonceId(), adapter);
                }
            } else {
                RecyclerViewAdapter adapter = adapterCache.get(recommendVo.getNonceId());
                recyclerView.setAdapter(adapter);
            }
            // Type 1 cards respond only through the avatar row, so the card itself gets no click
            // handler.
            relativeLayout.setOnClickListener(null);
        } else { //跳转选择的房间
            recyclerView.setVisibility(View.GONE);

            // The first bind composes the text in msgView and caches it; later binds of the same
            // nonce id just set the cached text.
            if (giftTextCache.get(recommendVo.getNonceId()) == null) {
                msgView.setText("");
                msgView.append(SpannableUtils.getImageSpan("i"));
                msgView.append(recommendVo.getContent());
                // The gift image is inserted as an HTML img tag, resolved through an
                // HtmlImageGetter bound to msgView.
                msgView.append(YHtml.fromHtml("<img src=\"" + recommendVo.getGiftImg()
                                + "\">", new
                                HtmlImageGetter(context, msgView, 20,
                        false),
                        null));
                msgView.append("X");
                // The final text reads marker image, content, gift image, then "X" and the count,
                // e.g. "X3个" for 3 gifts.
                msgView.append(recommendVo.getGiftNum() + "个");

                // Caches the view's current text, so whatever the TextView holds after the appends
                // is what later copies show.
                giftTextCache.put(recommendVo.getNonceId(), msgView.getText());
            } else {
                msgView.setText(giftTextCache.get(recommendVo.getNonceId()));
            }

            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping reports the first anchor; an empty or null list makes the tap do
                    // nothing.
                    if (anchors != null && anchors.size() > 0) {
                        Anchorinfo info = anchors.get(0);
                        clickListener.onAnchorClick(info);
                    }
                }
            });
        }
    }


    @Override
    public void notifyDataSetChanged() {
        // Arms one POSITION_NONE answer per page, e.g. 12 for 3 looped items, so each page the
        // pager holds is rebuilt with fresh data.
        remainingRefreshes = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        if (remainingRefreshes > 0) {
            remainingRefreshes--;
            // POSITION_NONE makes the ViewPager destroy this page and instantiate it again.
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removal failures are only logged, so paging continues.
        try {
            container.removeView((View) object);
        } catch (Exception e) {
            YLogUtil.logE(e.getMessage());
        }
    }

    public interface OnClickViewPagerListener {
        void onAnchorClick(Anchorinfo anchorInfo);
    }

}

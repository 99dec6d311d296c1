/*
 * Shows one filter group as a swipeable gallery and lets the user buy, unlock, download and apply
 * it. The group comes from FilterInfoManager's temp group through loadCurrentGroup, which also
 * sets the action button's state. Pages come from filterInfos or prismaInfos, depending on the
 * group's filterType. A tap on the action button goes through one of several paths: the purchase
 * check, a reward video, a real zip download for Filter groups or a timed simulated download for
 * other groups, and then confirmSelection. Paging also seeks a paused color animator, so the
 * background blends between per-item colors as the user swipes.
 */
package com.brinedor.starcamera.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinedor.ad.ApplicationState;
import com.brinedor.ad.FotoAdMediationDB;
import com.brinedor.ad.StaticFlurryEvent;
import com.brinedor.adJs.YTRewardVideoAd;
import com.brinedor.comlib.ui.CircleProgressView;
import com.brinedor.encourage.FEncourageActivity;
import com.brinedor.encourage.FEncourageCoinsTipView;
import com.brinedor.paintlab.FullscreenActivity;
import com.brinedor.paintlab.PrismaApplication;
import com.brinedor.paintlab.R;
import com.brinedor.prisma.AppPayHelpr;
import com.brinedor.starcamera.FilterUseGoState;
import com.brinedor.starcamera.camera.model.FilterGroup;
import com.brinedor.starcamera.camera.model.FilterInfo;
import com.brinedor.starcamera.camera.model.FilterInfoManager;
import com.brinedor.starcamera.camera.model.FilterType;
import com.brinedor.starcamera.camera.model.ResType;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.DownloadCallback;
import unnamed.DownloadProgressDialog;
import unnamed.EventBusManager;
import unnamed.FileDownloader;
import unnamed.FilterGroupParser;
import unnamed.Broadcasts;
import unnamed.CoinsManager;
import unnamed.Logger;
import unnamed.PermissionUtil;
import unnamed.PrismaFilterInfo;
import unnamed.PurchaseEvent;
import unnamed.RewardStats;
import unnamed.SettingsHelper;
import unnamed.SharedPrefsHelper;
import unnamed.PremiumChecker;
import unnamed.LanguageUtil;

public class FilterGalleryActivity extends FullscreenActivity implements FEncourageCoinsTipView.OnExchangeListener{

    /**
     * Fallback packed ARGB colors for pages whose item has no color string or one that
     * Color.parseColor rejects. They are indexed by page modulo 6, so page 7 reuses entry 1.
     */
    private static final int[] colorPalette = {
            -9713766,
            -2247862,
            -1669263,
            -2529654,
            -7963171,
            -9982774
    };

    /**
     * Static, so it survives across instances of this activity within the process. It is set once
     * the reward video has been closed, and then lets the reward group download without showing
     * the video again.
     */
    private static boolean rewardUnlocked = false;
    /**
     * Created lazily by setupRewardVideo and shared by every later instance of the activity, so a
     * video loaded on an earlier visit can be shown on a later one.
     */
    private static YTRewardVideoAd rewardVideoAd = null;


    /**
     * Set when the user goes to earn coins, and cleared by startPurchase. onResume reads it to
     * decide whether to offer the coin exchange when the user comes back.
     */
    private boolean awaitingReward = false;
    private RelativeLayout mainContainer;
    private ViewPager viewPager;
    private CirclePageIndicator pageIndicator;
    private TextView pageNumberText;
    private TextView totalNumText;
    private TextView nameText;
    private TextView descText;

    private FrameLayout downloadButton;
    private TextView actionText;
    private ImageView actionIcon;
    private TextView encourageText;

    /**
     * Feeds the ViewPager from whichever list matches the current group's filterType. Each page is
     * a fresh FilterGalleryItemView, and that view is also the page key returned to the pager.
     */
    class GalleryPagerAdapter extends PagerAdapter {
        private Context context;

        public GalleryPagerAdapter(Context context) {
            if (context != null) {
                this.context = context;
            }
        }

        /**
         * Counts filterInfos only for Filter groups. Any other type, or a null group, falls
         * through to prismaInfos. A null list counts as zero pages.
         */
        @Override 
        public int getCount() {
            if (FilterGalleryActivity.this.currentGroup != null && FilterGalleryActivity.this.currentGroup.filterType == FilterType.Filter) {
                if (FilterGalleryActivity.this.filterInfos != null) {
                    return FilterGalleryActivity.this.filterInfos.size();
                }
                return 0;
            }
            if (FilterGalleryActivity.this.prismaInfos != null) {
                return FilterGalleryActivity.this.prismaInfos.size();
            }
            return 0;
        }

        /**
         * Each page key is the item view itself (see instantiateItem), so an identity comparison
         * is enough.
         */
        @Override 
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        /**
         * Builds a new item view for every page request and attaches it to the pager container
         * before returning it. The pager needs the view already added, and later passes the
         * returned object back to destroyItem.
         */
        @Override
        public Object instantiateItem(ViewGroup viewGroup, int position) {
            if (FilterGalleryActivity.this.currentGroup.filterType == FilterType.Filter) {
                FilterInfo currentInfo = FilterGalleryActivity.this.filterInfos.get(position);
                FilterGalleryItemView itemView = new FilterGalleryItemView(viewGroup.getContext(), null);
                itemView.filldataWithFilter(currentInfo);
                viewGroup.addView(itemView);
                return itemView;
            }
            PrismaFilterInfo prismaInfo = FilterGalleryActivity.this.prismaInfos.get(position);
            FilterGalleryItemView prismaItemView = new FilterGalleryItemView(viewGroup.getContext(), null);
            prismaItemView.filldataWithPrisma(prismaInfo);
            viewGroup.addView(prismaItemView);
            return prismaItemView;
        }

        /**
         * Detaches the view that instantiateItem returned for this page.
         */
        @Override 
        public void destroyItem(ViewGroup viewGroup, int position, Object obj) {
            if (FilterGalleryActivity.this.filterInfos != null) {
                if (obj instanceof View) {
                    viewGroup.removeView((View) obj);
                    return;
                }
                return;
            }
            viewGroup.removeAllViews();
        }
    }


    private GalleryPagerAdapter pagerAdapter;
    private FrameLayout backButton;
    private CircleProgressView progressView;
    private FrameLayout encourageContainer;

    /**
     * Replaced by FilterInfoManager's temp group in loadCurrentGroup. If that returns null the
     * activity finishes, so later code reads this as non-null.
     */
    private FilterGroup currentGroup = new FilterGroup();
    /**
     * Working copies of the group's items. The lists are cleared and refilled in place, so the
     * adapter and the color animator keep the same references.
     */
    private ArrayList<FilterInfo> filterInfos = new ArrayList<>();
    private ArrayList<PrismaFilterInfo> prismaInfos = new ArrayList<>();
    /**
     * Index of the page the user has settled on. confirmSelection and openCameraWithFilter
     * bounds-check it against the active list before use.
     */
    private int selectedPosition = 0;
    /**
     * Where a confirmed selection goes: back to the caller as a result (FINISH or EDIT), or
     * straight into the camera (CAMERA, the default when the intent has no extra).
     */
    private FilterUseGoState goState = FilterUseGoState.CAMERA;
    /**
     * Group id read from the "RVFilterID" setting. The group with this id is unlocked by watching
     * a reward video instead of by purchase.
     */
    private int rewardGroupId;

    /**
     * Never started. onPageScrolled seeks it with setCurrentPlayTime, so the swipe position drives
     * the background color directly.
     */
    ValueAnimator backgroundAnimator = null;

    /**
     * Forwards touches on the whole main container to the pager, so a swipe anywhere on screen
     * turns pages, not only a swipe over the pager's own area.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override 
        public boolean onTouch(View v, MotionEvent ev) {
            return FilterGalleryActivity.this.viewPager.dispatchTouchEvent(ev);
        }
    };
    /**
     * Registered through the page indicator, which passes pager callbacks on to it.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override 
        public void onPageScrollStateChanged(int state) {
        }

        @Override 
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The animator's 3000 ms span covers the gap between the first and last page. With one
            // page or none there is no gap, and the seek is skipped.
            int steps = FilterGalleryActivity.this.pagerAdapter.getCount() - 1;
            if (steps > 0) {
                // Maps the fractional page position onto the span. With 5 pages, steps is 4, and
                // being halfway between pages 2 and 3 gives 2.5 / 4 * 3000 = 1875 ms. That lands
                // between the color keyframes at 1500 ms and 2250 ms.
                int aniTime = (int) (((position + positionOffset) / steps) * 3000.0f);
                if (FilterGalleryActivity.this.backgroundAnimator != null) {
                    FilterGalleryActivity.this.backgroundAnimator.setCurrentPlayTime(aniTime);
                }
            }
        }

        // Only positions inside the active list are accepted, so a late callback after the list
        // shrinks leaves the selection and the indicator text unchanged.
        @Override 
        public void onPageSelected(int position) {
            if (FilterGalleryActivity.this.currentGroup.filterType == FilterType.Filter) {
                if (FilterGalleryActivity.this.filterInfos.size() > position) {
                    FilterGalleryActivity.this.selectedPosition = position;
                    FilterGalleryActivity.this.updatePageIndicator(FilterGalleryActivity.this.selectedPosition, FilterGalleryActivity.this.filterInfos.size());
                }
            } else if (FilterGalleryActivity.this.prismaInfos.size() > position) {
                FilterGalleryActivity.this.selectedPosition = position;
                FilterGalleryActivity.this.updatePageIndicator(FilterGalleryActivity.this.selectedPosition, FilterGalleryActivity.this.prismaInfos.size());
            }
        }
    };
    /**
     * The current progress dialog. showDownloadDialog replaces it, and the download callbacks
     * check it for null before updating it.
     */
    DownloadProgressDialog downloadDialog = null;
    private DownloadProgressTask downloadTask;
    /**
     * Decides what the action button does. It goes to purchase when payment is still needed,
     * applies the group if it is already downloaded, and otherwise downloads it, with a reward
     * video detour for the reward group.
     */
    private View.OnClickListener downloadClickListener = new View.OnClickListener() {
        @Override 
        public void onClick(View v) {
            // Payment is required only when the group needs buying and none of these applies: its
            // own sku flag, the unlock-all flag, or removed ads.
            if (FilterGalleryActivity.this.currentGroup == null || FilterGalleryActivity.this.currentGroup.needBuy) {
                if (!SettingsHelper.getBoolean(FilterGalleryActivity.this.currentGroup.skuId)) {
                    if (!SettingsHelper.getBoolean(AppPayHelpr.getUnlockAllSku(FilterGalleryActivity.this)) && !ApplicationState.isAdRemoved()) {
                        FilterGalleryActivity.this.startPurchase();
                        return;
                    }
                }
            }
            // A group that is already installed locally skips downloading and is applied straight
            // away.
            if (FilterInfoManager.getInstance().isGroupExistById(FilterGalleryActivity.this.currentGroup.groupId)) {
                FilterGalleryActivity.this.confirmSelection();
            } else if (FilterGalleryActivity.this.currentGroup.groupId == FilterGalleryActivity.this.rewardGroupId) {
                // If the reward video can be shown now, the tap only shows it. The download waits
                // for a later tap, after onRewardedVideoClosed has set rewardUnlocked.
                if (FilterGalleryActivity.rewardVideoAd != null && FilterGalleryActivity.rewardVideoAd.showFBRewardVideoAd()) {
                    return;
                }
                // Once the reward is earned, the download runs inline. The button morphs and shows
                // a circular progress instead of the dialog.
                if (FilterGalleryActivity.rewardUnlocked) {
                    StaticFlurryEvent.logFabricEvent("FilterAdStyle", "FBRV", "1");
                    FilterGalleryActivity.this.expandButton(v, false);
                    return;
                }
                StaticFlurryEvent.logFabricEvent("FilterAdStyle", "FBRV", "0");
                FilterGalleryActivity.this.startDownload(true);
            } else {
                // A group that needs no payment, or whose payment gate was passed, downloads with
                // the progress dialog.
                FilterGalleryActivity.this.startDownload(true);
            }
        }
    };
    /**
     * Simulated progress for non-Filter groups, in steps of 10 from 0 to 100. It is reset to 0 at
     * completion, so the next download starts from zero.
     */
    private int downloadProgress = 0;
    /**
     * Created on the UI thread during construction, so every post from timer or download callbacks
     * runs on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * One background thread that runs the one-shot DownloadProgressTask instances in sequence.
     */
    private Timer timer = new Timer();
    AppPayHelpr payHelper;
    /**
     * Set by onMessageEvent. Its presence makes loadCurrentGroup ask payHelper whether the sku is
     * purchased instead of showing the price.
     */
    PurchaseEvent pendingPurchaseEvent;
    /**
     * The button's original size, recorded on the first expand, so shrinkButton can restore the
     * full width later.
     */
    private int cachedWidth;
    private int cachedHeight;
    FEncourageCoinsTipView coinsTipView;

    /**
     * Wires the views and listeners first, then loads the group. The pager data, the name, the
     * color animator and the reward video setup all depend on the group that loadCurrentGroup
     * fills in.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_gallery);

        // Registration is paired with the unregister in onDestroy, and is needed for
        // onMessageEvent to receive purchase events.
        try {
            EventBusManager.getDefault().register(this);
        } catch (Exception eventBusEx) {
        }
        Intent intent = getIntent();
        if (intent != null) {
            String goUseStr = intent.getStringExtra("FromGoUse");
            this.goState = FilterUseGoState.getStateWithStr(goUseStr);
        }
        this.actionText = findViewById(R.id.filter_use_text);
        this.actionIcon = findViewById(R.id.filter_use_icon);
        this.pageNumberText = findViewById(R.id.txt_number);
        // The counters stay hidden until updatePageIndicator first sets them.
        this.pageNumberText.setVisibility(View.INVISIBLE);
        this.totalNumText = findViewById(R.id.tv_total_num);
        this.totalNumText.setVisibility(View.INVISIBLE);
        this.mainContainer = findViewById(R.id.maincontainer);
        this.mainContainer.setOnTouchListener(this.touchListener);
        this.backButton = findViewById(R.id.btn_back);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override 
            public void onClick(View v) {
                FilterGalleryActivity.this.finish();
            }
        });
        this.nameText = findViewById(R.id.tv_name);
        this.descText = findViewById(R.id.tv_desc);
        this.progressView = findViewById(R.id.circle_progress);
        this.encourageText = findViewById(R.id.txt_encourage);
        this.encourageText.setText(getString(R.string.fe_unlock_for_free));
        this.encourageContainer = findViewById(R.id.encourage_container);
        this.encourageContainer.setVisibility(View.GONE);
        this.encourageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FilterGalleryActivity.this.onEncourageClicked();
            }
        });
        this.downloadButton = findViewById(R.id.btn_download);
        this.downloadButton.setOnClickListener(this.downloadClickListener);
        this.viewPager = findViewById(R.id.pager_content);
        this.pagerAdapter = new GalleryPagerAdapter(this);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setPageMargin(40);
        // Asks the pager to keep up to as many offscreen pages as the adapter reports at this
        // point.
        this.viewPager.setOffscreenPageLimit(this.pagerAdapter.getCount());
        this.pageIndicator = findViewById(R.id.circle_indicator);
        this.pageIndicator.setViewPager(this.viewPager);
        this.pageIndicator.setOnPageChangeListener(this.pageChangeListener);
        // Must run before the name, the animator and the reward setup below, because each of them
        // reads currentGroup or the item lists it fills. The reward group's id is read first, for
        // its "Free" label.
        this.rewardGroupId = SettingsHelper.getInt("RVFilterID", 0);
        loadCurrentGroup();
        if (this.currentGroup != null) {
            String name = this.currentGroup.groupName;
            // Picks the localized group name and falls back to the default name for other
            // languages. The description is chosen the same way in loadCurrentGroup.
            if (LanguageUtil.isSimplifiedChinese()) {
                name = this.currentGroup.groupName_cn;
            } else if (LanguageUtil.isTraditionalChinese()) {
                name = this.currentGroup.groupName_tw;
            }
            this.nameText.setText(name);
            // Refreshes the pager now that loadCurrentGroup has filled the item lists after the
            // adapter was attached.
            this.pagerAdapter.notifyDataSetChanged();
            setupBackgroundAnimator();
            setupRewardVideo();
        }
    }

    /**
     * Only for the reward group, and only when unlock-all has not been bought: it shows the reward
     * tip and, if the video is still needed, shows or preloads the ad. Any other group hides the
     * tip.
     */
    private void setupRewardVideo() {
        this.rewardGroupId = SettingsHelper.getInt("RVFilterID", 0);
        if (this.currentGroup.groupId == this.rewardGroupId && !SettingsHelper.getBoolean(AppPayHelpr.getUnlockAllSku(this))) {
            findViewById(R.id.tv_rv_tip).setVisibility(View.VISIBLE);
            // No ad work is needed once the reward is earned or the group is already installed.
            // The tip still stays visible in that case.
            if (!rewardUnlocked && !FilterInfoManager.getInstance().isGroupExistById(this.currentGroup.groupId)) {
                // The ad object is created once per process and reused by later visits. Its
                // listener is set anew, so it always updates the activity on screen.
                if (rewardVideoAd == null) {
                    rewardVideoAd = new YTRewardVideoAd();
                }
                rewardVideoAd.setListener(new YTRewardVideoAd.RVListener() {
                        @Override
                        public void onError(int type) {
                            Logger.debug("FilterGalleryActivity------", "onError");
                        }

                        @Override
                        public void onAdLoaded() {
                            Logger.debug("FilterGalleryActivity------", "onAdLoaded");
                        }

                        @Override
                        public void onAdClicked() {
                            Logger.debug("FilterGalleryActivity------", "onAdClicked");
                        }

                        @Override
                        public void onRewardedVideoCompleted() {
                            Logger.debug("FilterGalleryActivity------", "onRewardedVideoCompleted");
                        }

                        @Override
                        public void onLoggingImpression() {
                            Logger.debug("FilterGalleryActivity------", "onLoggingImpression");
                        }

                        // Closing the video is what grants the reward. From then on the click
                        // listener takes the inline download path, and the button reads as a
                        // download instead of "Free".
                        @Override
                        public void onRewardedVideoClosed() {
                            Logger.debug("FilterGalleryActivity------", "onRewardedVideoClosed");
                            FilterGalleryActivity.rewardUnlocked = true;
                            FilterGalleryActivity.this.actionText.setText(FilterGalleryActivity.this.getResources().getString(R.string.download));
                        }
                    });
                // Tries to show an ad that is already loaded. If none is ready, it starts loading
                // one so that a later tap on the download button can show it.
                if (!rewardVideoAd.showFBRewardVideoAd()) {
                    rewardVideoAd.loadFBRewardVideoAd(this, FotoAdMediationDB.getFBRWId(this));
                    return;
                }
                return;
            }
            return;
        }
        // The reward tip is hidden for other groups, or when unlock-all is owned.
        findViewById(R.id.tv_rv_tip).setVisibility(View.INVISIBLE);
    }

    /**
     * Builds one color keyframe per page, using the item's own color string or a palette fallback.
     * It sets up a linear ARGB animator over 3000 ms whose play time onPageScrolled controls.
     */
    private void setupBackgroundAnimator() {
        if (this.backgroundAnimator == null) {
            // The animator writes the container's backgroundColor. It starts with one placeholder
            // color until the per-page values below replace it.
            this.backgroundAnimator = ObjectAnimator.ofInt(this.mainContainer, "backgroundColor", Color.parseColor("#FF8019"));
        }
        // Sized from the adapter, so its length matches the page count used in onPageScrolled.
        int itemCount = this.pagerAdapter.getCount();
        int[] colors = new int[itemCount];
        for (int i = 0; i < itemCount; i++) {
            // Filter items are used when filterInfos has entries, and prisma items otherwise.
            if (this.filterInfos != null && this.filterInfos.size() > 0) {
                String filterColor = this.filterInfos.get(i).mColor;
                if (filterColor != null) {
                    try {
                        colors[i] = Color.parseColor(filterColor);
                    } catch (Exception colorException) {
                        // An unparseable color string falls back to the palette by index, the same
                        // as a missing one.
                        colors[i] = colorPalette[i % colorPalette.length];
                    }
                } else {
                    colors[i] = colorPalette[i % colorPalette.length];
                }
            } else if (this.prismaInfos != null && this.prismaInfos.size() > 0) {
                String prismaColor = this.prismaInfos.get(i).color;
                if (prismaColor != null) {
                    try {
                        colors[i] = Color.parseColor(prismaColor);
                    } catch (Exception colorException) {
                        colors[i] = colorPalette[i % colorPalette.length];
                    }
                } else {
                    colors[i] = colorPalette[i % colorPalette.length];
                }
            }
        }
        // With no pages the placeholder color is kept, because the animator needs at least one
        // value.
        if (colors.length > 0) {
            this.backgroundAnimator.setIntValues(colors);
        }
        // ArgbEvaluator blends the color channels. Plain integer interpolation of packed colors
        // would produce wrong hues between keyframes.
        this.backgroundAnimator.setEvaluator(new ArgbEvaluator());
        this.backgroundAnimator.setInterpolator(new LinearInterpolator());
        // With linear timing and evenly spaced keyframes, page i's exact color sits at i / (count
        // - 1) * 3000 ms.
        this.backgroundAnimator.setDuration(3000L);
        // Forces a redraw whenever the animated value changes.
        this.backgroundAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override 
            public void onAnimationUpdate(ValueAnimator animation) {
                if (FilterGalleryActivity.this.mainContainer != null) {
                    FilterGalleryActivity.this.mainContainer.invalidate();
                }
            }
        });
    }

    /**
     * Replaces any earlier dialog with a new one that cannot be cancelled. It shows an ad only
     * when requested and ads have not been removed. The completion and failure paths later make it
     * cancelable.
     */
    private void showDownloadDialog(boolean showProgressDialog, FilterGroup group) {
        if (this.downloadDialog != null) {
            this.downloadDialog = null;
        }
        // Reset for each new dialog. The completion code dismisses the dialog only while this
        // stays false.
        DownloadProgressDialog.keepShowing = false;
        boolean hideAD = ApplicationState.isAdRemoved();
        this.downloadDialog = new DownloadProgressDialog.Builder(this).setPrimaryColor(-11293917).setSecondaryColor(-11293917).setTextColor(-11293917).setShowAd(showProgressDialog && !hideAD).setGroup(group).build();
        this.downloadDialog.showMessage("Downloading", false);
        this.downloadDialog.setCanceledOnTouchOutside(false);
        this.downloadDialog.setCancelable(false);
        this.downloadDialog.show();
    }

    /**
     * Narrows the button from its full width to its own height over 500 ms and hides its icon and
     * text. Then it starts the download. When there is no progress dialog, the circular progress
     * shows through the narrowed button.
     */
    private void expandButton(final View button, final boolean showProgressDialog) {
        // Sizes are cached only once, so expanding a button that is still narrowed does not record
        // the narrow width as the original.
        if (this.cachedWidth <= 0) {
            this.cachedWidth = button.getWidth();
        }
        if (this.cachedHeight <= 0) {
            this.cachedHeight = button.getHeight();
        }
        final ValueAnimator animator = new ValueAnimator();
        animator.setDuration(500L);
        // Width goes from the full width to the height. A 300 by 100 button ends 100 wide.
        animator.setIntValues(this.cachedWidth, this.cachedHeight);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override 
            public void onAnimationUpdate(ValueAnimator animation) {
                // The button's parent must be a LinearLayout, since its layout params are cast to
                // that type.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button.getLayoutParams();
                layoutParams.width = (Integer) animation.getAnimatedValue();
                button.requestLayout();
            }
        });
        // The download starts only after the button has finished narrowing, so the progress view
        // appears on a settled layout.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (showProgressDialog) {
                    FilterGalleryActivity.this.progressView.setVisibility(View.INVISIBLE);
                } else {
                    FilterGalleryActivity.this.progressView.setVisibility(View.VISIBLE);
                }
                FilterGalleryActivity.this.startDownload(showProgressDialog);
            }
        });
        animator.start();
        this.actionIcon.setVisibility(View.GONE);
        this.actionText.setVisibility(View.INVISIBLE);
    }

    /**
     * Reverses expandButton. It hides the progress, widens the button from its height back to the
     * cached width, and shows the text again once the animation ends.
     */
    private void shrinkButton(final View button) {
        this.progressView.setVisibility(View.INVISIBLE);
        ValueAnimator animator = new ValueAnimator();
        animator.setDuration(500L);
        animator.setIntValues(this.cachedHeight, this.cachedWidth);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override 
            public void onAnimationUpdate(ValueAnimator animation) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button.getLayoutParams();
                layoutParams.width = (Integer) animation.getAnimatedValue();
                button.requestLayout();
            }
        });
        // Only the text comes back here. The icon stays as updateActionButton last set it.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                FilterGalleryActivity.this.actionText.setVisibility(View.VISIBLE);
            }
        });
        animator.start();
    }

    /**
     * True when the coin balance covers an exchange. updateActionButton uses it to drop the lock
     * icon from the price button.
     */
    private boolean canUnlockWithCoins() {
        return CoinsManager.getInstance().hasEnoughCoins(this);
    }

    /**
     * Sends the user to earn coins when the encourage area is hidden or the balance is below the
     * exchange cost. Otherwise it offers the exchange at once. awaitingReward lets onResume offer
     * the exchange after the user comes back.
     */
    private void onEncourageClicked() {
        this.awaitingReward = true;
        if (this.encourageContainer.getVisibility() != View.VISIBLE || CoinsManager.getInstance().getCoins(this) < CoinsManager.exchangeCost) {
            RewardStats.logUnlockTap(canUnlockWithCoins(), false);
            RewardStats.logEncourageOpen();
            startActivity(new Intent(this, FEncourageActivity.class));
            return;
        }
        showCoinsTip();
    }

    /**
     * Shows a one-based page number over the total, so page index 0 of 5 reads "1" and " / 5".
     */
    private void updatePageIndicator(int currentPage, int count) {
        try {
            this.pageNumberText.setVisibility(View.VISIBLE);
            this.pageNumberText.setText(String.valueOf(currentPage + 1));
            this.totalNumText.setVisibility(View.VISIBLE);
            this.totalNumText.setText(" / " + count);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Sets the action button to one of three states. showPrice gives the price label with a lock
     * icon, or no icon when coins can unlock it. canDownload gives a download icon. Neither gives
     * the applied state, with dark text and a filled background.
     */
    private void updateActionButton(boolean unlockWithCoins, boolean showPrice, boolean canDownload, String price) {
        try {
            this.actionText.setText(price);
            if (showPrice) {
                if (unlockWithCoins) {
                    this.actionIcon.setVisibility(View.GONE);
                    this.actionText.setTextColor(getResources().getColor(R.color.white));
                } else {
                    this.actionIcon.setVisibility(View.VISIBLE);
                    this.actionIcon.setBackgroundResource(R.drawable.fe_lock);
                    this.actionText.setTextColor(getResources().getColor(R.color.white));
                }
            } else if (canDownload) {
                // The reward group reads "Free" until the video has been watched, whatever label
                // was passed in.
                if (this.currentGroup.groupId == this.rewardGroupId && !rewardUnlocked) {
                    this.actionText.setText("Free");
                }
                this.actionIcon.setVisibility(View.VISIBLE);
                this.actionIcon.setBackgroundResource(R.drawable.fe_download);
                this.actionText.setTextColor(getResources().getColor(R.color.white));
            } else {
                // The applied state is the only one that changes the button's background, and no
                // path here restores the original background.
                this.actionIcon.setVisibility(View.GONE);
                this.actionText.setTextColor(getResources().getColor(R.color.black));
                this.downloadButton.setBackgroundResource(R.drawable.bg_download_btn_fill);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Called by the coin tip view when the user trades coins for this group. The sku flag is
     * stored before reloading, so loadCurrentGroup sees the group as owned and shows download or
     * apply instead of the price.
     */
    @Override
    public void onExchange() {
        try {
            RewardStats.logCoinsExchange(this.currentGroup.skuId);
            SettingsHelper.putBoolean(this.currentGroup.skuId, true);
            CoinsManager.getInstance().spendCoins(this);
            loadCurrentGroup();
            // The toast formats the exchange cost and the balance left after spending.
            Toast.makeText(this, String.format(getString(R.string.fe_exchange_tip), CoinsManager.exchangeCost, CoinsManager.getInstance().getCoins(this)), Toast.LENGTH_SHORT).show();
        } catch (Throwable tx) {
            tx.printStackTrace();
        }
    }

    /**
     * One step of the simulated download used for non-Filter groups. Each run hands work to the UI
     * thread, which adds 10 percent and schedules the next step. Once progress has reached 100,
     * the next run registers the group and finishes the UI.
     */
    class DownloadProgressTask extends TimerTask {
        private boolean showProgressDialog = true;

        /**
         * Decides whether progress and the completion message go to the dialog or only to the
         * circular view.
         */
        public DownloadProgressTask(boolean showProgressDialog) {
            this.showProgressDialog = showProgressDialog;
        }

        @Override 
        public void run() {
            // Progress is read on the timer thread, but each increment happens on the UI thread
            // before the next task is scheduled, so no two steps overlap. From 0 it takes ten
            // steps to reach 100 and an eleventh run to complete, about 3.3 seconds.
            if (FilterGalleryActivity.this.downloadProgress < 100) {
                FilterGalleryActivity.this.handler.post(new Runnable() {
                    @Override 
                    public void run() {
                        FilterGalleryActivity.this.downloadProgress += 10;
                        if (DownloadProgressTask.this.showProgressDialog && FilterGalleryActivity.this.downloadDialog != null) {
                            FilterGalleryActivity.this.downloadDialog.setProgress(FilterGalleryActivity.this.downloadProgress);
                        }
                        FilterGalleryActivity.this.progressView.setProgress(FilterGalleryActivity.this.downloadProgress);
                        // Each TimerTask instance runs once, so the chain continues by scheduling
                        // a new task after every increment.
                        FilterGalleryActivity.this.scheduleDownloadProgress(DownloadProgressTask.this.showProgressDialog);
                    }
                });
            } else {
                // Completion: settle the dialog, reset the counter, register the group, and switch
                // the button to apply.
                FilterGalleryActivity.this.handler.post(new Runnable() {
                    @Override 
                    public void run() {
                        if (DownloadProgressTask.this.showProgressDialog) {
                            if (FilterGalleryActivity.this.downloadDialog != null) {
                                FilterGalleryActivity.this.downloadDialog.setCancelable(true);
                                // keepShowing lets the dialog stay open past completion.
                                // canDismiss adds a further check, and failures from dismiss are
                                // logged rather than thrown.
                                if (!DownloadProgressDialog.keepShowing) {
                                    try {
                                        if (FilterGalleryActivity.this.downloadDialog.canDismiss(FilterGalleryActivity.this)) {
                                            FilterGalleryActivity.this.downloadDialog.dismiss();
                                        }
                                    } catch (Exception e) {
                                        Logger.error("download dialog", e.toString());
                                        StaticFlurryEvent.logFabricEvent("material_download", "DismissError", e.getMessage());
                                    }
                                }
                            }
                            if (FilterGalleryActivity.this.downloadDialog != null) {
                                FilterGalleryActivity.this.downloadDialog.showMessage("Congratulations! Download completed. ", true);
                            }
                        }
                        FilterGalleryActivity.this.progressView.setVisibility(View.INVISIBLE);
                        // Reset, so a later simulated download starts again from 0 instead of
                        // finishing at once.
                        FilterGalleryActivity.this.downloadProgress = 0;
                        // Builds the installed copy from the gallery's group. It is marked as not
                        // needing purchase or rating, and as an online resource, and it carries
                        // all prisma items.
                        FilterGroup group = new FilterGroup();
                        group.groupName = FilterGalleryActivity.this.currentGroup.groupName;
                        group.groupName_cn = FilterGalleryActivity.this.currentGroup.groupName_cn;
                        group.groupName_tw = FilterGalleryActivity.this.currentGroup.groupName_tw;
                        group.bigIcon = FilterGalleryActivity.this.currentGroup.bigIcon;
                        group.minVer = FilterGalleryActivity.this.currentGroup.minVer;
                        group.needRate = false;
                        group.groupId = FilterGalleryActivity.this.currentGroup.groupId;
                        group.needBuy = false;
                        group.filterType = FilterGalleryActivity.this.currentGroup.filterType;
                        group.smallIcon = FilterGalleryActivity.this.currentGroup.smallIcon;
                        group.prismaInfos.addAll(FilterGalleryActivity.this.prismaInfos);
                        group.resType = ResType.ONLINE;
                        FilterInfoManager.getInstance().addCommonGroup(group);
                        // After install the button switches to the applied state. A later tap then
                        // finds the group installed and goes to confirmSelection.
                        FilterGalleryActivity.this.updateActionButton(false, false, false, FilterGalleryActivity.this.getResources().getString(R.string.apply));
                        FilterGalleryActivity.this.downloadButton.setBackgroundResource(R.drawable.bg_download_btn_fill);
                        // Only the inline path narrowed the button, so only that path widens it
                        // again.
                        if (!DownloadProgressTask.this.showProgressDialog) {
                            FilterGalleryActivity.this.shrinkButton(FilterGalleryActivity.this.downloadButton);
                        }
                    }
                });
            }
        }
    }

    /**
     * Does nothing unless the group has a zip URL. Filter groups fetch and parse the real zip, and
     * other groups run the simulated timer steps. The start is delayed, and the delay is longer
     * when the dialog may show an ad.
     */
    private void startDownload(final boolean showProgressDialog) {
        if (this.currentGroup != null && this.currentGroup.groupZipUrl != null && !this.currentGroup.groupZipUrl.isEmpty()) {
            long delayDuration = 300;
            if (showProgressDialog) {
                showDownloadDialog(true, this.currentGroup);
                // Reads a counter kept in another component's preferences. Below 4, and for
                // non-premium users, the dialog gets 3000 ms before the download begins instead of
                // 300 ms.
                int launchAdCount = ApplicationState.getmContext().getSharedPreferences("dialogLaunchAd", Context.MODE_PRIVATE).getInt("dialog_launch_ad_count", 0);
                if (!PremiumChecker.isPremium() && launchAdCount < 4) {
                    delayDuration = 3000;
                }
            }
            this.handler.postDelayed(new Runnable() {
                @Override 
                public void run() {
                    // Only Filter groups download the zip here. Any other type returns to the
                    // simulated progress below.
                    if (FilterGalleryActivity.this.currentGroup.filterType == FilterType.Filter) {
                        FileDownloader fileDownloader = new FileDownloader();
                        // The timeout is 300000, five minutes if the downloader counts in
                        // milliseconds.
                        fileDownloader.setTimeout(300000);
                        fileDownloader.get(PrismaApplication.appContext, FilterGalleryActivity.this.currentGroup.groupZipUrl, new DownloadCallback() {
                            @Override 
                            public void onStart() {
                            }

                            // Turns the byte counts into a whole percentage for both progress
                            // displays. For example, 512 of 2048 bytes gives 0.25, which becomes
                            // 25.
                            @Override 
                            public void onProgress(long current, long total) {
                                float progress = ((float) current) / ((float) total);
                                Logger.debug("FilterGalleryActivity------", "progress:" + progress);
                                int progressInt = (int) (100.0f * progress);
                                try {
                                    if (showProgressDialog && FilterGalleryActivity.this.downloadDialog != null) {
                                        FilterGalleryActivity.this.downloadDialog.setProgress(progressInt);
                                    }
                                    Logger.debug("FilterGalleryActivity------", "progress:" + progressInt + "%");
                                    FilterGalleryActivity.this.progressView.setProgress(progressInt);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                            // Parses the zip into a group, copies the display fields over from the
                            // gallery's group, marks it new and purchase-free, registers it and
                            // broadcasts. A zip that fails to parse shows the failure in the
                            // dialog, as onFailure does. The finally block restores the button
                            // either way. A null body skips all of this, the finally block
                            // included.
                            @Override 
                            public void onSuccess(int statusCode, byte[] data) {
                                if (data != null) {
                                    try {
                                        // The parser receives a name built from the group id, so
                                        // group 12 gives "filterGroup_12".
                                        FilterGroup group = FilterGroupParser.parse(data, String.format("filterGroup_%d", FilterGalleryActivity.this.currentGroup.groupId));
                                        group.groupName = FilterGalleryActivity.this.currentGroup.groupName;
                                        group.groupName_cn = FilterGalleryActivity.this.currentGroup.groupName_cn;
                                        group.groupName_tw = FilterGalleryActivity.this.currentGroup.groupName_tw;
                                        group.bigIcon = FilterGalleryActivity.this.currentGroup.bigIcon;
                                        group.minVer = FilterGalleryActivity.this.currentGroup.minVer;
                                        group.needRate = false;
                                        group.isNew = true;
                                        group.groupId = FilterGalleryActivity.this.currentGroup.groupId;
                                        group.needBuy = false;
                                        group.filterType = FilterGalleryActivity.this.currentGroup.filterType;
                                        FilterInfoManager.getInstance().addCommonGroup(group);
                                        FilterGalleryActivity.this.sendDownloadBroadcast();
                                        FilterGalleryActivity.this.updateActionButton(false, false, false, FilterGalleryActivity.this.getResources().getString(R.string.apply));
                                        // The dialog is settled the same way as in
                                        // DownloadProgressTask's completion.
                                        if (showProgressDialog) {
                                            if (FilterGalleryActivity.this.downloadDialog != null) {
                                                FilterGalleryActivity.this.downloadDialog.setCancelable(true);
                                                if (!DownloadProgressDialog.keepShowing) {
                                                    try {
                                                        if (FilterGalleryActivity.this.downloadDialog.canDismiss(FilterGalleryActivity.this)) {
                                                            FilterGalleryActivity.this.downloadDialog.dismiss();
                                                        }
                                                    } catch (Exception e) {
                                                        Logger.error("download dialog", e.toString());
                                                        StaticFlurryEvent.logFabricEvent("material_download", "DismissError", e.getMessage());
                                                    }
                                                }
                                            }
                                            if (FilterGalleryActivity.this.downloadDialog != null) {
                                                FilterGalleryActivity.this.downloadDialog.showMessage("Congratulations! Download completed. ", true);
                                            }
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        if (showProgressDialog && FilterGalleryActivity.this.downloadDialog != null) {
                                            FilterGalleryActivity.this.downloadDialog.setCancelable(true);
                                            FilterGalleryActivity.this.downloadDialog.showMessage("Download Failed!", true);
                                        }
                                    } finally {
                                        // Runs on success and on parse failure alike, so the
                                        // progress view never stays on screen after a response
                                        // arrives.
                                        FilterGalleryActivity.this.progressView.setVisibility(View.INVISIBLE);
                                        FilterGalleryActivity.this.downloadButton.setBackgroundResource(R.drawable.bg_download_btn_fill);
                                        if (!showProgressDialog) {
                                            FilterGalleryActivity.this.shrinkButton(FilterGalleryActivity.this.downloadButton);
                                        }
                                    }
                                }
                            }

                            // Hides the progress and lets the user close the dialog, which now
                            // shows a failure message. The button label is left unchanged, so the
                            // user can tap again to retry.
                            @Override 
                            public void onFailure(int statusCode, String message) {
                                FilterGalleryActivity.this.progressView.setVisibility(View.INVISIBLE);
                                if (showProgressDialog && FilterGalleryActivity.this.downloadDialog != null) {
                                    FilterGalleryActivity.this.downloadDialog.setCancelable(true);
                                    FilterGalleryActivity.this.downloadDialog.showMessage("Download Failed!", true);
                                }
                                if (!showProgressDialog) {
                                    FilterGalleryActivity.this.shrinkButton(FilterGalleryActivity.this.downloadButton);
                                }
                            }
                        });
                        return;
                    }
                    // Non-Filter groups start the simulated progress chain.
                    FilterGalleryActivity.this.scheduleDownloadProgress(showProgressDialog);
                }
            }, delayDuration);
        }
    }

    /**
     * Schedules one simulated step after 300 ms. DownloadProgressTask calls this again after each
     * increment.
     */
    private void scheduleDownloadProgress(boolean showProgressDialog) {
        this.downloadTask = new DownloadProgressTask(showProgressDialog);
        this.timer.schedule(this.downloadTask, 300L);
    }

    /**
     * Broadcasts that a filter group finished downloading, for receivers elsewhere in the app.
     */
    private void sendDownloadBroadcast() {
        Intent intent = new Intent(Broadcasts.ACTION_FILTER_DOWNLOADED);
        sendBroadcast(intent);
    }


    /**
     * Releases the purchase helper and drops the event bus subscription registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.payHelper != null) {
            this.payHelper.release();
        }
        try {
            EventBusManager.getDefault().unregister(this);
        } catch (Exception eventBusEx) {
        }
    }

    /**
     * The purchase helper handles the result first. The result reaches the default handling only
     * when the helper exists and does not claim it.
     */
    @Override 
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.payHelper != null && !this.payHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Handles the camera and storage request that confirmSelection makes with code 199. Every
     * grant must be PERMISSION_GRANTED. Any other result gets a denial toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 199) {
            return;
        }
        boolean granted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            granted &= grantResult == PackageManager.PERMISSION_GRANTED;
        }
        if (!granted) {
            Toast.makeText(this, "Permission denied!!", Toast.LENGTH_SHORT).show();
        } else {
            // Retries the whole confirmation, which now finds the permissions held and opens the
            // camera.
            confirmSelection();
        }
    }

    /**
     * A new intent can bring a different temp group, so the group is reloaded and the pages are
     * rebuilt.
     */
    @Override 
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadCurrentGroup();
        this.pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Offers the coin exchange when the user comes back from earning coins with enough of them. A
     * zero exchange cost never triggers it.
     */
    @Override 
    protected void onResume() {
        super.onResume();
        if (this.encourageContainer.getVisibility() == View.VISIBLE && CoinsManager.getInstance().getCoins(this) >= CoinsManager.exchangeCost && CoinsManager.exchangeCost != 0 && this.awaitingReward) {
            showCoinsTip();
        }
    }

    /**
     * Reuses a single tip view and detaches it from any earlier parent before adding it again,
     * because a view may have only one parent. It fills the main container.
     */
    private void showCoinsTip() {
        if (this.coinsTipView != null) {
            if (this.coinsTipView.getParent() != null) {
                ((ViewGroup) this.coinsTipView.getParent()).removeView(this.coinsTipView);
            }
        } else {
            this.coinsTipView = new FEncourageCoinsTipView(this);
        }
        // The activity receives the exchange callback in onExchange.
        this.coinsTipView.setLisenter(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        this.mainContainer.addView(this.coinsTipView, layoutParams);
    }


    /**
     * Builds a result holding the group id and, if the selected index is valid, the item id. It
     * then either returns that result or opens the camera, depending on goState.
     */
    private void confirmSelection() {
        Intent retIntent = new Intent();
        if (this.currentGroup.filterType == FilterType.Filter) {
            if (this.filterInfos != null && this.selectedPosition < this.filterInfos.size()) {
                FilterInfo currentInfo = this.filterInfos.get(this.selectedPosition);
                retIntent.putExtra("SelectedInfoId", currentInfo.id);
                retIntent.putExtra("SelectedGroupId", this.currentGroup.groupId);
            } else {
                retIntent.putExtra("SelectedGroupId", this.currentGroup.groupId);
            }

        } else if (this.prismaInfos != null && this.selectedPosition < this.prismaInfos.size()) {
            PrismaFilterInfo prismaInfo = this.prismaInfos.get(this.selectedPosition);
            retIntent.putExtra("SelectedInfoId", prismaInfo.id);
            retIntent.putExtra("SelectedGroupId", this.currentGroup.groupId);
        } else {
            retIntent.putExtra("SelectedGroupId", this.currentGroup.groupId);
        }

        if (this.goState == FilterUseGoState.FINISH) {
            setResult(RESULT_OK, retIntent);
            finish();
        } else if (this.goState == FilterUseGoState.CAMERA) {
            // Below API 23 permissions are granted at install. From 23 on, the camera opens only
            // once both permissions are held, otherwise they are requested and
            // onRequestPermissionsResult continues.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                openCameraWithFilter();
            } else if (!PermissionUtil.hasPermissions(this, new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"})) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"}, 199);
            } else {
                openCameraWithFilter();
            }
        } else if (this.goState == FilterUseGoState.EDIT) {
            setResult(RESULT_OK, retIntent);
            finish();
        }
    }

    /**
     * Remembers the selected item's name under "FilterName", starts the camera with the group and
     * item ids, and finishes. With an out-of-range selection it does nothing and the gallery stays
     * open.
     */
    void openCameraWithFilter() {
        if (this.currentGroup.filterType == FilterType.Filter) {
            if (this.filterInfos != null && this.selectedPosition < this.filterInfos.size()) {
                FilterInfo currentInfo = this.filterInfos.get(this.selectedPosition);
                SharedPrefsHelper.saveString("FilterName", currentInfo.name);
                Intent retIntent = new Intent(this, ActivityCameraNew.class);
                retIntent.putExtra("SelectedInfoId", currentInfo.id);
                retIntent.putExtra("SelectedGroupId", this.currentGroup.groupId);
                startActivity(retIntent);
                finish();
            }

        } else if (this.prismaInfos != null && this.selectedPosition < this.prismaInfos.size()) {
            PrismaFilterInfo prismaInfo = this.prismaInfos.get(this.selectedPosition);
            SharedPrefsHelper.saveString("FilterName", prismaInfo.name);
            Intent prismaIntent = new Intent(this, ActivityCameraNew.class);
            prismaIntent.putExtra("SelectedInfoId", prismaInfo.id);
            prismaIntent.putExtra("SelectedGroupId", this.currentGroup.groupId);
            startActivity(prismaIntent);
            finish();
        }
    }

    /**
     * Loads the temp group and sets the action button from its ownership state. It also picks the
     * localized description and copies the group's items into the working lists. With no temp
     * group the activity finishes. Exceptions are caught and printed, so a failure leaves the
     * earlier state in place.
     */
    private void loadCurrentGroup() {
        try {
            this.currentGroup = FilterInfoManager.getInstance().getTempGroup();
            if (this.currentGroup != null) {
                // The helper is created once, for the sku of the first group loaded, and kept
                // across reloads.
                if (this.payHelper == null) {
                    this.payHelper = new AppPayHelpr(this, this.currentGroup.skuId);
                }
                // The group counts as owned if it needs no purchase, its sku flag is set (by a
                // purchase or a coin exchange), or unlock-all is owned. Then the button reads
                // apply when the group is installed, or download when it is not.
                if (!this.currentGroup.needBuy || SettingsHelper.getBoolean(this.currentGroup.skuId) || SettingsHelper.getBoolean(AppPayHelpr.getUnlockAllSku(this))) {
                    this.encourageContainer.setVisibility(View.GONE);
                    if (FilterInfoManager.getInstance().isGroupExistById(this.currentGroup.groupId)) {
                        updateActionButton(false, false, false, getResources().getString(R.string.apply));
                    } else {
                        updateActionButton(false, false, true, getResources().getString(R.string.download));
                    }
                } else if (this.pendingPurchaseEvent != null) {
                    if (!this.payHelper.isPurchased(this.currentGroup.skuId)) {
                    } else if (FilterInfoManager.getInstance().isGroupExistById(this.currentGroup.groupId)) {
                        updateActionButton(false, false, false, getResources().getString(R.string.apply));
                    } else {
                        updateActionButton(false, false, true, getResources().getString(R.string.download));
                    }
                } else {
                    if (this.payHelper == null) {
                        this.payHelper = new AppPayHelpr(this, this.currentGroup.skuId);
                    }
                    // A missing cached price starts a fetch and shows "??" for now. The label is
                    // updated only on a later reload.
                    String price = AppPayHelpr.getPrice(getApplicationContext(), this.currentGroup.skuId);
                    if (price == null || price.length() <= 0) {
                        AppPayHelpr.fetchPrice(getApplicationContext(), this.currentGroup.skuId);
                        price = "??";
                    }
                    updateActionButton(canUnlockWithCoins(), true, true, "Get it for " + price);
                    this.encourageContainer.setVisibility(View.VISIBLE);
                }
                if (LanguageUtil.isTraditionalChinese()) {
                    this.descText.setText(this.currentGroup.description_tw);
                } else if (LanguageUtil.isSimplifiedChinese()) {
                    this.descText.setText(this.currentGroup.description_cn);
                } else {
                    this.descText.setText(this.currentGroup.description);
                }
                // Filter groups fill filterInfos and other groups fill prismaInfos. The indicator
                // is reset to the first page either way.
                if (this.currentGroup.filterType == FilterType.Filter) {
                    if (this.currentGroup.filterInfos != null) {
                        // Cleared and refilled in place rather than replaced, because the adapter
                        // and the animator read these same list objects.
                        this.filterInfos.clear();
                        this.filterInfos.addAll(this.currentGroup.filterInfos);

                        // The first entry is dropped when it is the original image or incomplete
                        FilterInfo originInfo = this.filterInfos.get(0);
                        if (originInfo.name == null || originInfo.name.isEmpty() || originInfo.name.equalsIgnoreCase("Origin") || originInfo.name_cn == null || originInfo.name_cn.isEmpty() || originInfo.name_cn.equalsIgnoreCase("原图") || originInfo.icon == null || originInfo.icon.isEmpty()) {
                            this.filterInfos.remove(0);
                        }
                        updatePageIndicator(0, this.filterInfos.size());
                    }
                } else if (this.currentGroup.prismaInfos != null) {
                    this.prismaInfos.clear();
                    this.prismaInfos.addAll(this.currentGroup.prismaInfos);
                    updatePageIndicator(0, this.prismaInfos.size());
                }
            } else {
                // Without a group there is nothing to show.
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Records the unlock tap, clears awaitingReward so returning does not offer a coin exchange,
     * and starts the purchase flow for the group's sku.
     */
    void startPurchase() {
        try {
            RewardStats.logUnlockTap(canUnlockWithCoins(), true);
            this.awaitingReward = false;
            if (this.payHelper != null) {
                this.payHelper.purchase(this, this.currentGroup.skuId);
            }
        } catch (Throwable tx) {
            tx.printStackTrace();
        }
    }

    /**
     * Runs on the main thread for purchase events posted to the bus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false, priority = 0)
    public void onMessageEvent(PurchaseEvent event) {

        // Only events for the PURCHASE_SKU product count. The event is kept so that the reload
        // asks payHelper whether the purchase went through.
        if (event.sku.compareToIgnoreCase(AppPayHelpr.PURCHASE_SKU) == 0) {
            this.pendingPurchaseEvent = event;
            loadCurrentGroup();
            return;
        }

    }


}

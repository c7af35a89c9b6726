/*
 * Binds chat messages to list rows. Each row type is mapped to a sent or received layout, and each
 * message kind (text, image, voice, video, link, news, medicine, drug, notification or unknown) is
 * filled in its own way. convert first sets the parts every row shares (the time stamp compared
 * with the previous message, the avatar and the send-status icons), then runs a per-kind branch
 * that sets up bubble clicks. All clicks pass through a one-second debounce in isContinuous. Media
 * clicks first call isExistsFilePath, which marks the message for re-download and queues a fetch
 * when the local file is missing. Voice playback state lives in adapter fields and the
 * VoiceManager instance, so it is shared across all rows.
 */
package com.app.im.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.http.utils.Convert;
import com.app.im.R;
import com.app.im.bean.InquiryBean;
import com.app.im.db.DBManager;
import com.app.im.db.dao.ChatMsgDao;
import com.app.im.db.model.ChatMsg;
import com.app.im.manager.ReceiveMsgTask;
import com.app.im.notify.ChatNotifyEmitter;
import com.app.im.utils.DateUtil;
import com.app.im.utils.GsonUtils;
import com.app.im.utils.ImagePickerUtil;
import com.app.im.utils.ImageUtil;
import com.app.im.view.VideoPlayActivity;
import com.app.imagepicker.model.ImageItem;
import com.app.library.glide.GlideUtil;
import com.app.library.glide.GlideUtilPlus;
import com.app.library.media.VoiceManager;
import com.app.library.utils.StringUtil;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.business.session.extension.IMEnum;
import com.netease.nim.uikit.business.session.extension.IMEnum.DirectionType;
import com.netease.nim.uikit.business.session.extension.IMEnum.FileStatus;
import com.netease.nim.uikit.business.session.extension.IMEnum.MsgStatus;
import com.netease.nim.uikit.business.session.extension.IMEnum.MsgType;
import com.netease.nim.uikit.business.session.extension.IMEnum.RowType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Starts with no data, so getData() is the list convert reads to find each row's previous message.
 */
public class ChatMsgAdapter extends BaseMultiItemQuickAdapter<ChatMsg, BaseViewHolder> {

    /**
     * One player for the whole list, so starting voice in one row stops the sound of any other
     * row.
     */
    public VoiceManager mVoiceManage;
    /**
     * The four paddings are pixel sizes added around the scaled image size when an image bubble is
     * resized after loading.
     */
    private int PADDING_TOP;
    private int PADDING_BOTTOM;
    private int PADDING_LEFT;
    private int PADDING_RIGHT;
    /**
     * Time of the last click that isContinuous accepted. It is 0 until the first click, so the
     * first click always passes.
     */
    private long mLastTime;
    private LayoutInflater mInflater;
    /**
     * Animation of the voice row that last started playing, so the next tap, the playback-finished
     * callback or stopPlay can reset it to its first frame.
     */
    public AnimationDrawable mVoiceAnimation;
    /**
     * Adapter position of the row that last started playing, or -1 before any play. It tells a tap
     * on the playing row (stop only) apart from a tap on another row (switch).
     */
    private int mVoicePlayPosition = -1;
    /**
     * May be null. Status-icon clicks and image viewing are then ignored.
     */
    private MsgClickListener mMsgClickListener;
    /**
     * Taken once from the database manager and used for every per-message read and write in this
     * adapter.
     */
    private ChatMsgDao mChatMsgDao;


    public ChatMsgAdapter(Context context) {
        // Passing null starts the base adapter with no items.
        super(null);
        mInflater = LayoutInflater.from(context);
        mChatMsgDao = DBManager.getInstance().mChatMsgDao;
        mVoiceManage = VoiceManager.getInstance(mContext);
        // Every row type that can occur must be registered here, or the base adapter has no layout
        // to inflate. Short videos reuse the video layouts and news reuses the link layouts, so
        // those branches in convert must look for the same view ids.
        addItemType(RowType.SENT_TEXT.code, R.layout.right_item_text);
        addItemType(RowType.RECEIVE_TEXT.code, R.layout.left_item_text);
        addItemType(RowType.SENT_IMAGE.code, R.layout.right_item_img);
        addItemType(RowType.RECEIVE_IMAGE.code, R.layout.left_item_img);
        addItemType(RowType.SENT_VOICE.code, R.layout.right_item_voice);
        addItemType(RowType.RECEIVE_VOICE.code, R.layout.left_item_voice);
        addItemType(RowType.SENT_VIDEO.code, R.layout.right_item_video);
        addItemType(RowType.RECEIVE_VIDEO.code, R.layout.left_item_video);
        addItemType(RowType.SENT_SHORT_VIDEO.code, R.layout.right_item_video);
        addItemType(RowType.RECEIVE_SHORT_VIDEO.code, R.layout.left_item_video);
        addItemType(RowType.SENT_LINK.code, R.layout.right_item_link);
        addItemType(RowType.RECEIVE_LINK.code, R.layout.left_item_link);
        addItemType(RowType.SENT_NEWS.code, R.layout.right_item_link);
        addItemType(RowType.RECEIVE_NEWS.code, R.layout.left_item_link);
        addItemType(RowType.SENT_MEDICINE.code, R.layout.right_item_medicine);
        addItemType(RowType.RECEIVE_MEDICINE.code, R.layout.left_item_medicine);
        addItemType(RowType.SENT_DRUG.code, R.layout.right_item_drug);
        addItemType(RowType.RECEIVE_DRUG.code, R.layout.left_item_drug);
        addItemType(RowType.NOTIFICATION.code, R.layout.item_notification_rv_view);
        addItemType(RowType.SENT_UNKONW.code, R.layout.item_unkonw_rv_view);
        // Dimension resources are turned into whole pixels once here, not on every image load.
        PADDING_TOP = context.getResources().getDimensionPixelSize(R.dimen.x1);
        PADDING_BOTTOM = context.getResources().getDimensionPixelSize(R.dimen.x1);
        PADDING_LEFT = context.getResources().getDimensionPixelSize(R.dimen.x2);
        PADDING_RIGHT = context.getResources().getDimensionPixelSize(R.dimen.x2);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ChatMsg item) {
        TextView tvMsgType = helper.getView(R.id.tv_msg_type);
        TextView tvTimeStamp = (TextView) helper.getView(R.id.tv_time_stamp);
        ImageView ivAvatar = (ImageView) helper.getView(R.id.iv_avatar);
        RelativeLayout layBubble = (RelativeLayout) helper.getView(R.id.lay_bubble);
        ImageView ivStatus = helper.getView(R.id.iv_status);
        ProgressBar pgb = helper.getView(R.id.pgb);
        long msgTime = item.msgTime;
        int position = helper.getAdapterPosition();
        // The time stamp is shown only when this message is at least 1000 ms away from the
        // previous one. For example, with the previous at 10000 and this at 10600 the gap is 600
        // and it is hidden; at 11200 the gap is 1200 and it is shown. Math.abs covers messages out
        // of time order, and the first row always shows its time.
        if (position != 0) {
            ChatMsg msg = getData().get((position - 1));
            long preMsgTime = msg.msgTime;
            long time = msgTime - preMsgTime;
            if (Math.abs(time) < 1000) {
                tvTimeStamp.setVisibility(View.GONE);
            } else {
                tvTimeStamp.setVisibility(View.VISIBLE);
                tvTimeStamp.setText(DateUtil.getTimeDescribeModify(mContext, msgTime));
            }
        } else {
            tvTimeStamp.setVisibility(View.VISIBLE);
            tvTimeStamp.setText(DateUtil.getTimeDescribeModify(mContext, msgTime));
        }

        // Notification rows get only their text. Returning here skips the avatar, status and click
        // setup below.
        if (helper.getItemViewType() == RowType.NOTIFICATION.code) {
            helper.setText(R.id.tv_notification, item.msgTxt);
            return;
        } else if (helper.getItemViewType() == RowType.SENT_UNKONW.code) {
            item.toString();
            return;
        }
        // Shows the numeric message-type code as text.
        tvMsgType.setText(String.valueOf(item.msgType));
        // The last argument is the corner radius passed to the rounded avatar loader.
        GlideUtil.getInstance().getImageDisplayer().displayRoundPhoto(mContext, ivAvatar, item.avatar, 4);
        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<ImageItem> imgsList = new ArrayList<>();
                ImageItem image = new ImageItem();
                // A missing avatar still opens the viewer with one image whose path is an empty
                // string.
                image.path = StringUtil.isEmpty(item.avatar) ? "" : item.avatar;
                imgsList.add(image);
                ImagePickerUtil.getInstance().watchImage(mContext, imgsList, 0);
            }
        });

        // SUCCESS hides both the retry icon and the progress bar, FAIL shows the icon and HAND
        // shows the progress bar. Any other code leaves both views as the recycled holder had
        // them.
        if (item.msgStatus == MsgStatus.SUCCESS.code) {
            ivStatus.setVisibility(View.GONE);
            pgb.setVisibility(View.GONE);
        } else if (item.msgStatus == MsgStatus.FAIL.code) {
            ivStatus.setVisibility(View.VISIBLE);
            pgb.setVisibility(View.GONE);
        } else if (item.msgStatus == MsgStatus.HAND.code) {
            ivStatus.setVisibility(View.GONE);
            pgb.setVisibility(View.VISIBLE);
        }

        // Reports the message id, so the listener can look up and resend that message itself.
        ivStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null == mMsgClickListener) return;
                mMsgClickListener.onStatusIconClicked(item.id);
            }
        });

        if (helper.getItemViewType() == RowType.SENT_TEXT.code
                || helper.getItemViewType() == RowType.RECEIVE_TEXT.code) {
            // Received rows never show the status icon, even if the status block above made it
            // visible.
            if (item.rowType == IMEnum.RowType.RECEIVE_TEXT.code) {
                ivStatus.setVisibility(View.GONE);
            }
            // Inquiry messages carry JSON whose data.content is the text shown. Any exception
            // while parsing or reading it leaves tv_content unchanged.
            if (item.msgType == MsgType.INQUIRY_JSON.code) {
                try {
                    InquiryBean inquiryBean = GsonUtils.fromJson(item.msgTxt, InquiryBean.class);
                    helper.setText(R.id.tv_content, inquiryBean.getData().getContent());
                } catch (Exception e) {
                }
            } else {
                helper.setText(R.id.tv_content, item.msgTxt);
            }
        } else if (helper.getItemViewType() == RowType.SENT_IMAGE.code
                || helper.getItemViewType() == RowType.RECEIVE_IMAGE.code) {
            if (item.rowType == IMEnum.RowType.RECEIVE_IMAGE.code) {
                ivStatus.setVisibility(View.GONE);
            }

            // The file path is stored as a tag so late loads for a recycled holder are ignored
            final String tempFilePath = item.filePath;
            // The time-stamp view doubles as the tag holder. The Glide callbacks below compare
            // against this tag to see whether the holder has since been rebound to another path.
            helper.getView(R.id.tv_time_stamp).setTag(tempFilePath);
            // The two drawables are the waiting placeholder and the failure image.
            GlideUtilPlus.display(mContext, tempFilePath, R.drawable.chat_msg_img_thumb_wait, R.drawable.chat_msg_img_thumb_fail)
                    .into(new ImageViewDownloadListener<Bitmap>(tempFilePath) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            ImageView ivImg = (ImageView) helper.getView(R.id.iv_img);
                            // The resize runs only if the holder still shows the path this load
                            // began with. ImageUtil.calculateImageWH scales the bitmap size and
                            // the paddings are added on top. For example, a scaled 200x150 with
                            // left and right paddings of 2 px and top and bottom paddings of 1 px
                            // gives 204x152.
                            if (mTagUrl != null && mTagUrl.equals(helper.getView(R.id.tv_time_stamp).getTag())) {
                                ViewGroup.LayoutParams layoutParams = ivImg.getLayoutParams();
                                // A bitmap with a zero side keeps the view's current size and is
                                // still set below.
                                if (resource.getWidth() > 0 && resource.getHeight() > 0) {
                                    int[] wh = ImageUtil.calculateImageWH(resource.getWidth(), resource.getHeight());
                                    layoutParams.width = wh[0] + PADDING_LEFT + PADDING_RIGHT;
                                    layoutParams.height = wh[1] + PADDING_TOP + PADDING_BOTTOM;
                                    ivImg.setLayoutParams(layoutParams);
                                }
                                ivImg.setImageBitmap(resource);
                            }
                        }

                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            super.onLoadStarted(placeholder);
                            // The placeholder is shown only while the holder still belongs to this
                            // path, so a late start cannot clear a newer row's image.
                            if (mTagUrl != null && mTagUrl.equals(helper.getView(R.id.tv_time_stamp).getTag())) {
                                ImageView ivImg = (ImageView) helper.getView(R.id.iv_img);
                                ivImg.setImageDrawable(placeholder);
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            Object currentTag = helper.getView(R.id.tv_time_stamp).getTag();
                            // Unlike the other two callbacks, this check also matches when both
                            // the path and the tag are null, so an image row with no file path
                            // still gets the error drawable.
                            if (mTagUrl == null ? currentTag == null : mTagUrl.equals(currentTag)) {
                                ImageView ivImg = (ImageView) helper.getView(R.id.iv_img);
                                ivImg.setImageDrawable(errorDrawable);
                            }
                        }
                    });

            layBubble.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The debounce is shared with every other bubble and the voice and video taps,
                    // so a tap on any row within a second of another accepted tap is dropped.
                    if (isContinuous()) return;

                    // Received images have three states. If there is message text but no local
                    // path, the emitter is asked to reload media. If there is no text, the message
                    // is saved as FAIL with NEARLY_COMPLETE and nothing opens. Only with text and
                    // a path does viewing go on.
                    if (item.rowType == IMEnum.RowType.RECEIVE_IMAGE.code) {
                        if ((item.msgTxt != null && !"".equals(item.msgTxt))
                                && (item.filePath == null || "".equals(item.filePath))) {
                            ChatNotifyEmitter.reloadMediaFile();
                            return;
                        }
                        if (item.msgTxt == null || "".equals(item.msgTxt)) {
                            item.msgStatus = MsgStatus.FAIL.code;
                            item.fileStatus = FileStatus.NEARLY_COMPLETE.code;
                            // The row is not redrawn here, unlike the voice and video branches, so
                            // the new status appears only on a later bind.
                            mChatMsgDao.saveOrUpdate(item);
                            return;
                        }
                    }

                    // Viewing needs a listener to be set, even though the listener is not called
                    // on this path.
                    if (null == mMsgClickListener) return;
                    // Loads every message of the same type in this session, so the viewer can page
                    // through all images in the chat.
                    List<ChatMsg> imgMsgList = mChatMsgDao.getAllMsgByType(item.sessionId, item.msgType);
                    if (imgMsgList == null || imgMsgList.size() == 0) return;
                    ArrayList<ImageItem> imgsList = new ArrayList<>();
                    int curPosition = 0;
                    int index = 0;
                    // curPosition counts messages as they are read, so the index is that count
                    // minus one at the matching id. For example, if the tapped message is the
                    // third read, the index is 2.
                    for (ChatMsg chatMsgItem : imgMsgList) {
                        curPosition++;
                        if (item.rowType == IMEnum.RowType.RECEIVE_IMAGE.code
                                && (item.msgTxt == null || "".equals(item.msgTxt))) {
                            continue;
                        }
                        ImageItem image = new ImageItem();
                        image.path = chatMsgItem.filePath;
                        imgsList.add(image);
                        if (item.id == chatMsgItem.id) {
                            index = curPosition - 1;
                        }
                    }

                    // The list must be stored on the picker before watchImage is called, because
                    // the call gets only the start index.
                    ImagePickerUtil.getInstance().curSelImages = imgsList;
                    ImagePickerUtil.getInstance().watchImage(mContext, index);
                }
            });
        } else if (helper.getItemViewType() == RowType.SENT_VOICE.code
                || helper.getItemViewType() == RowType.RECEIVE_VOICE.code) {
            if (item.rowType == IMEnum.RowType.RECEIVE_VOICE.code) {
                ivStatus.setVisibility(View.GONE);
            }
            // Forces the status icon visible when the stored status equals the invalid-resource
            // file code, overriding the hiding above.
            if (item.msgStatus == FileStatus.INVALID_RESOURCE.code) {
                ivStatus.setVisibility(View.VISIBLE);
            }
            ImageView ivVoice = helper.getView(R.id.iv_voice);
            TextView tvIsRead = (TextView) helper.getView(R.id.tv_is_read);
            TextView tvLongTime = helper.getView(R.id.tv_long_time);
            // The unread badge follows the stored flag. The click below clears it once the voice
            // is played.
            if (item.isRead) {
                tvIsRead.setVisibility(View.GONE);
            } else {
                tvIsRead.setVisibility(View.VISIBLE);
            }
            // Duration text gets a trailing double quote as a seconds mark, so "12" is shown as
            // 12". An empty or null duration leaves the old text.
            if (item.mediaDuration != null && !"".equals(item.mediaDuration)) {
                tvLongTime.setText(item.mediaDuration + "\"");
            }
            // The callback is set again on every voice bind and reads only the shared
            // mVoiceAnimation. It resets whichever animation is current, no matter which row bound
            // it last.
            mVoiceManage.setVoicePlayListener(new VoiceManager.VoicePlayCallBack() {
                @Override
                public void playFinish() {
                    if (null != mVoiceAnimation) {
                        mVoiceAnimation.stop();
                        mVoiceAnimation.selectDrawable(0);
                    }
                }

                @Override
                public void playStart() {
                }

                @Override
                public void playPause() {
                }

                @Override
                public void voiceTotalLength(long length, String path) {
                }

                @Override
                public void playDoing(long currentLength, String path) {
                }
            });
            layBubble.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isContinuous()) return;
                    // isExistsFilePath both checks the file and, when it is missing, queues a
                    // download and refreshes status. Everything after this runs only when the file
                    // exists.
                    if (!isExistsFilePath(item)) return;
                    boolean isExists = true;
                    if (item.rowType == IMEnum.RowType.RECEIVE_VOICE.code) {
                        // The received-voice states match the image branch, except that a
                        // missing-text message also redraws the list before saving, so its FAIL
                        // state shows at once.
                        if ((item.msgTxt != null && !"".equals(item.msgTxt))
                                && (item.filePath == null || "".equals(item.filePath))) {
                            ChatNotifyEmitter.reloadMediaFile();
                            return;
                        }

                        if (item.msgTxt == null || "".equals(item.msgTxt)) {
                            item.msgStatus = MsgStatus.FAIL.code;
                            item.fileStatus = FileStatus.NEARLY_COMPLETE.code;
                            notifyDataSetChanged();
                            mChatMsgDao.saveOrUpdate(item);
                            return;
                        }
                    }
                    File file = new File(item.filePath);
                    isExists = file.exists();
                    if (!isExists) return;
                    // Any running animation is reset to frame 0 before deciding what to play, so
                    // at most one voice row animates.
                    if (null != mVoiceAnimation) {
                        mVoiceAnimation.stop();
                        mVoiceAnimation.selectDrawable(0);
                    }
                    // With voice playing, a tap on the same row only stops it, and a tap on
                    // another row stops it and starts the new one. For example, if row 5 plays,
                    // tapping row 5 stops it and tapping row 7 plays row 7 and sets the position
                    // to 7. With nothing playing, any tap starts playback.
                    if (mVoiceManage.isPlaying()) {
                        mVoiceManage.stopPlay();
                        if (mVoicePlayPosition != helper.getAdapterPosition()) {
                            // The voice layouts must give iv_voice an AnimationDrawable
                            // background, or this cast fails.
                            mVoiceAnimation = (AnimationDrawable) ivVoice.getBackground();
                            mVoiceAnimation.start();
                            mVoiceManage.startPlay(item.filePath);
                            mVoicePlayPosition = helper.getAdapterPosition();
                        }
                    } else {
                        mVoiceAnimation = (AnimationDrawable) ivVoice.getBackground();
                        mVoiceAnimation.start();
                        mVoiceManage.startPlay(item.filePath);
                        mVoicePlayPosition = helper.getAdapterPosition();
                    }
                    // The badge is hidden on every accepted tap, but only an unread received voice
                    // writes the read flag, so sent voices are never updated here.
                    tvIsRead.setVisibility(View.GONE);
                    if (RowType.RECEIVE_VOICE.code == item.rowType && !item.isRead) {
                        item.isRead = true;
                        mChatMsgDao.update(item);
                    }
                }
            });
        } else if (helper.getItemViewType() == RowType.SENT_VIDEO.code
                || helper.getItemViewType() == RowType.RECEIVE_VIDEO.code
                || helper.getItemViewType() == RowType.SENT_SHORT_VIDEO.code
                || helper.getItemViewType() == RowType.RECEIVE_SHORT_VIDEO.code) {
            if (item.rowType == IMEnum.RowType.RECEIVE_VIDEO.code
                    || item.rowType == IMEnum.RowType.RECEIVE_SHORT_VIDEO.code) {
                ivStatus.setVisibility(View.GONE);
            }
            TextView tvDuration = helper.getView(R.id.tv_duration);
            ImageView ivThumb = helper.getView(R.id.iv_thumb_url);
            ImageView ivPlay = helper.getView(R.id.iv_play);
            // For SUCCESS, mediaThumbUrl must not be null, because the File constructor rejects
            // null. A missing thumbnail file falls back to the failure drawable. HAND and FAIL
            // show their own drawables and hide the duration and play icon.
            if (item.msgStatus == MsgStatus.SUCCESS.code) {
                File thumbFile = new File(item.mediaThumbUrl);
                if (thumbFile.exists()) {
                    GlideUtil.getInstance().getImageDisplayer().displayBigPhoto(mContext, ivThumb, item.mediaThumbUrl);
                } else {
                    GlideUtil.getInstance().getImageDisplayer().displayBigPhoto(mContext, ivThumb, R.drawable.chat_msg_video_thumb_fail);
                }
                tvDuration.setVisibility(View.VISIBLE);
                tvDuration.setText(item.mediaDuration);
                ivPlay.setVisibility(View.VISIBLE);
            } else if (item.msgStatus == MsgStatus.HAND.code) {
                GlideUtil.getInstance().getImageDisplayer().displayBigPhoto(mContext, ivThumb, R.drawable.chat_msg_video_thumb_wait);
                tvDuration.setVisibility(View.GONE);
                tvDuration.setText("");
                ivPlay.setVisibility(View.GONE);
            } else if (item.msgStatus == MsgStatus.FAIL.code) {
                GlideUtil.getInstance().getImageDisplayer().displayBigPhoto(mContext, ivThumb, R.drawable.chat_msg_video_thumb_fail);
                tvDuration.setVisibility(View.GONE);
                tvDuration.setText("");
                ivPlay.setVisibility(View.GONE);
            }
            layBubble.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isContinuous()) return;
                    if (!isExistsFilePath(item)) return;
                    // A received video with no message text is saved as failed and redrawn instead
                    // of played, as in the voice branch.
                    if (item.rowType == RowType.RECEIVE_VIDEO.code
                            || item.rowType == RowType.RECEIVE_SHORT_VIDEO.code) {
                        if (item.msgTxt == null || "".equals(item.msgTxt)) {
                            item.msgStatus = MsgStatus.FAIL.code;
                            item.fileStatus = FileStatus.NEARLY_COMPLETE.code;
                            notifyDataSetChanged();
                            mChatMsgDao.saveOrUpdate(item);
                            return;
                        }
                    }

                    // The file is checked again just before starting the player, and the player
                    // gets the path in the "filePath" extra.
                    boolean isExistsFile = new File(item.filePath).exists();
                    if (!isExistsFile) return;
                    Intent intent = new Intent(mContext, VideoPlayActivity.class);
                    intent.putExtra("filePath", item.filePath);
                    mContext.startActivity(intent);
                }
            });
        } else if (helper.getItemViewType() == RowType.SENT_LINK.code
                || helper.getItemViewType() == RowType.RECEIVE_LINK.code) {
            // Link rows only hide the status icon for received messages. No content or click is
            // bound for them here.
            if (item.rowType == RowType.RECEIVE_LINK.code) {
                ivStatus.setVisibility(View.GONE);
            }

        } else if (helper.getItemViewType() == RowType.SENT_NEWS.code
                || helper.getItemViewType() == RowType.RECEIVE_NEWS.code) {
            if (item.rowType == RowType.RECEIVE_NEWS.code) {
                ivStatus.setVisibility(View.GONE);
            }
            // The message text is a JSON object. Unparseable or empty text becomes an empty map,
            // so no fields are set.
            Map map = Convert.fromJson(item.msgTxt, HashMap.class);
            if (map == null) map = new HashMap();
            helper.setTag(R.id.v_version, "");
            // The tags are cleared before the loop, so a recycled holder cannot keep another
            // message's recipe values. A key missing from this message then reads back as null in
            // the click.
            helper.getView(R.id.v_version).setTag(null);
            helper.getView(R.id.v_url).setTag(null);
            helper.getView(R.id.v_recipeNo).setTag(null);
            helper.getView(R.id.v_recipeType).setTag(null);
            helper.getView(R.id.v_recipeId).setTag(null);
            // Only the listed keys are used. Any other key is ignored, and a missing title or
            // description leaves the previous text in place.
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                if ("title".equals(entry.getKey())) {
                    String title = entry.getValue().toString();
                    helper.setText(R.id.tv_link_title, title);
                } else if ("description".equals(entry.getKey())) {
                    // Empty values are stored as "" rather than null.
                    String description = !StringUtil.isEmpty(entry.getValue()) ? entry.getValue().toString() : "";
                    helper.setText(R.id.tv_link, description);
                } else if ("version".equals(entry.getKey())) {
                    String versions = !StringUtil.isEmpty(entry.getValue()) ? entry.getValue().toString() : "";
                    helper.setTag(R.id.v_version, versions);
                } else if ("recipeId".equals(entry.getKey())) {
                    String recipeId = !StringUtil.isEmpty(entry.getValue()) ? entry.getValue().toString() : "";
                    helper.setTag(R.id.v_recipeId, recipeId);
                } else if ("recipeNo".equals(entry.getKey())) {
                    String recipeNo = !StringUtil.isEmpty(entry.getValue()) ? entry.getValue().toString() : "";
                    helper.setTag(R.id.v_recipeNo, recipeNo);
                } else if ("recipeType".equals(entry.getKey())) {
                    String recipeType = !StringUtil.isEmpty(entry.getValue()) ? entry.getValue().toString() : "";
                    helper.setTag(R.id.v_recipeType, recipeType);
                } else if ("url".equals(entry.getKey())) {
                    String url = !StringUtil.isEmpty(entry.getValue()) ? entry.getValue().toString() : "";
                    helper.setTag(R.id.v_url, url);
                }
            }

            layBubble.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click reads the tags at tap time, not the map, so it always uses what
                    // the latest bind stored.
                    if (isContinuous()) return;
                    String version = (String) helper.getView(R.id.v_version).getTag();
                    String recipeId = (String) helper.getView(R.id.v_recipeId).getTag();
                    String recipeNo = (String) helper.getView(R.id.v_recipeNo).getTag();
                    String recipeType = (String) helper.getView(R.id.v_recipeType).getTag();
                    String url = (String) helper.getView(R.id.v_url).getTag();
                    // Checks are made in this order. recipeType starting with "1" (and a recipeId
                    // present) opens the first screen with id, number and type. A type starting
                    // with "2" or "3" opens a screen with the id only. If none match, a non-empty
                    // url opens the last screen. For example, type "21" goes to the second screen,
                    // and type "1" with no recipeId falls through to the url check.
                    if (!TextUtils.isEmpty(recipeId) && !TextUtils.isEmpty(recipeType) && recipeType.startsWith("1")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("recipeId", recipeId);
                        bundle.putString("recipeNo", recipeNo);
                        bundle.putString("recipeType", recipeType);
                        Intent intent = new Intent();
                        intent.setAction("com.selnovio.doctor.activity.recipe.LookMachineNewRecipeActivity");
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    } else if (!TextUtils.isEmpty(recipeType) && recipeType.startsWith("2")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("recipeId", recipeId);
                        Intent intent = new Intent();
                        intent.setAction("com.selnovio.doctor.activity.recipe.LookCourierRecipeActivity");
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    } else if (!TextUtils.isEmpty(recipeType) && recipeType.startsWith("3")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("recipeId", recipeId);
                        Intent intent = new Intent();
                        intent.setAction("com.selnovio.doctor.activity.recipe.LookCollectionNewRecipeActivity");
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    } else if (!TextUtils.isEmpty(url)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("recipeId", recipeId);
                        bundle.putString("recipeNo", recipeNo);
                        bundle.putString("recipeType", recipeType);
                        Intent intent = new Intent();
                        intent.setAction("com.selnovio.doctor.activity.recipe.LookMachineRecipeActivity");
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    } else {
                        // If no recipe target or url can be found, a short toast is shown and
                        // nothing opens.
                        Toast.makeText(mContext, "处方不存在", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } else if (helper.getItemViewType() == RowType.SENT_MEDICINE.code
                || helper.getItemViewType() == RowType.RECEIVE_MEDICINE.code) {
            if (item.rowType == RowType.RECEIVE_MEDICINE.code) {
                ivStatus.setVisibility(View.GONE);
            }

            // Medicine rows read title, url and product_id from JSON. An unparseable text becomes
            // an empty map and binds nothing.
            Map map = Convert.fromJson(item.msgTxt, HashMap.class);
            if (map == null) map = new HashMap();
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                if ("title".equals(entry.getKey())) {
                    String description = entry.getValue().toString();
                    helper.setText(R.id.tv_link, description);
                } else if ("url".equals(entry.getKey())) {
                    String url = entry.getValue().toString();
                    ImageView ivImg = (ImageView) helper.getView(R.id.iv_img);
                    // The url value is the product image, loaded into the bubble's image view.
                    GlideUtil.getInstance().getImageDisplayer().displayBigPhoto(mContext, ivImg, url);
                } else if ("product_id".equals(entry.getKey())) {
                    String periodId = entry.getValue().toString();
                    helper.setTag(R.id.v_goodsId, periodId);
                }
            }

            layBubble.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isContinuous()) return;

                    // The product id comes from the tag set during bind, together with a flag that
                    // asks the detail screen for its bottom box.
                    String productId = (String) helper.getView(R.id.v_goodsId).getTag();
                    Bundle bundle = new Bundle();
                    bundle.putString("KEY_GOOD_ID", productId);
                    bundle.putBoolean("KEY_IS_SHOW_BOTTOM_BOX", true);
                    Intent intent = new Intent();
                    intent.setAction("com.app.intent.action.team.GoodsDetailsActivity");
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });

        } else if (helper.getItemViewType() == RowType.SENT_DRUG.code
                || helper.getItemViewType() == RowType.RECEIVE_DRUG.code) {
            if (item.rowType == RowType.RECEIVE_DRUG.code) {
                ivStatus.setVisibility(View.GONE);
            }
            // An unparseable text is replaced by an empty Prescribing. String concatenation then
            // shows missing fields as the text "null", so a missing title is shown as null.
            ViewData.Prescribing drug = Convert.fromJson(item.msgTxt, ViewData.Prescribing.class);
            drug = (drug == null ? new ViewData.Prescribing() : drug);
            // The prescription number is stored as the tag that the click sends as taskId.
            helper.setTag(R.id.v_taskId, drug.preNum + "");
            helper.setText(R.id.tv_link_title, drug.title + "");
            helper.setText(R.id.tv_user_info, drug.patientMsg + "");

            LinearLayout layDrugContent = helper.getView(R.id.lay_drug_content);
            // Old drug lines are removed first, because a recycled holder still contains the
            // previous message's lines.
            layDrugContent.removeAllViews();
            List<ViewData.Prescribing.Item> drugList = drug.drugList == null ? new ArrayList<ViewData.Prescribing.Item>() : drug.drugList;
            for (ViewData.Prescribing.Item data : drugList) {
                // Each drug is inflated without a parent and then added to the container. Its
                // quantity is shown as "x" plus the number, so 3 becomes x3. Title and spec are
                // joined with no separator, so "A" and "10mg" become A10mg.
                View drugView = mInflater.inflate(R.layout.item_rcv_drug_content, null);
                TextView tvContent = (TextView) drugView.findViewById(R.id.tv_content);
                TextView tvNum = (TextView) drugView.findViewById(R.id.tv_num);
                String num = "x" + data.num;
                String content = data.goodTitle + data.spec;
                tvNum.setText(num);
                tvContent.setText(content);
                layDrugContent.addView(drugView);
            }

            layBubble.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isContinuous()) return;

                    // The tag read here is the preNum set during bind, sent together with a flag
                    // marking that the screen was opened from chat.
                    String taskId = (String) helper.getView(R.id.v_taskId).getTag();
                    Bundle bundle = new Bundle();
                    bundle.putString("taskId", taskId);
                    bundle.putBoolean("fromPageIM", true);
                    Intent intent = new Intent();
                    intent.setAction("com.selnovio.doctor.activity.development.PrescribeActivity");
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });
        }

    }

    /**
     * Decides whether a media message's local file exists, and triggers a re-download as a side
     * effect when it does not. A null or empty path counts as missing. A missing file sets the
     * message to HAND with NO_DOWNLOAD, saves it, queues a receive task for its session by
     * direction, and asks the emitter to refresh statuses. A direction that is neither sent nor
     * received is still saved but queues no task.
     */
    private boolean isExistsFilePath(ChatMsg item) {
        boolean isExists = true;
        if (item.filePath != null && !"".equals(item.filePath)) {
            File file = new File(item.filePath);
            isExists = file.exists();
        } else {
            isExists = false;
        }
        if (!isExists) {
            item.msgStatus = MsgStatus.HAND.code;
            item.fileStatus = FileStatus.NO_DOWNLOAD.code;
            DBManager.getInstance().mChatMsgDao.update(item);

            if (DirectionType.SENT.code == item.direction) {
                ReceiveMsgTask.getInstance().addTask(item.sessionId, DirectionType.SENT.code);
            }
            if (DirectionType.RECEIVE.code == item.direction) {
                ReceiveMsgTask.getInstance().addTask(item.sessionId, DirectionType.RECEIVE.code);
            }

            ChatNotifyEmitter.refreshMsgStatus();
            return false;
        }
        return true;
    }

    /**
     * Resets the current voice animation to its first frame and stops the player if it is playing.
     * With nothing playing and no animation yet, it does nothing.
     */
    public void stopPlay() {
        if (null != mVoiceAnimation) {
            mVoiceAnimation.stop();
            mVoiceAnimation.selectDrawable(0);
        }
        if (mVoiceManage.isPlaying()) {
            mVoiceManage.stopPlay();
        }
    }

    /**
     * Passing null turns off the status-icon callback and the image viewer.
     */
    public void setMsgListener(MsgClickListener listener) {
        this.mMsgClickListener = listener;
    }

    public interface MsgClickListener {
        /**
         * Receives the id of the message whose status icon was tapped.
         */
        void onStatusIconClicked(int id);

        void onBubbleClicked(ChatMsg msg, int position);
    }

    /**
     * Returns true for a click less than 1000 ms after the last accepted one. Only accepted clicks
     * update mLastTime, so taps at 0, 300 and 1100 ms give: 300 rejected and 1100 accepted,
     * because it is 1100 after 0. A zero or negative interval (same millisecond or clock moved
     * back) is accepted.
     */
    public boolean isContinuous() {
        long time = System.currentTimeMillis();
        long interval = time - this.mLastTime;
        if (0 < interval && interval < 1000) {
            return true;
        }
        this.mLastTime = time;
        return false;
    }

    // Glide target that remembers which image path it was started for
    abstract static class ImageViewDownloadListener<Z> extends SimpleTarget<Z> {

        /**
         * The path this load was started for, compared with the holder's tag in each callback to
         * drop results that arrive after the holder was rebound.
         */
        final String mTagUrl;

        ImageViewDownloadListener(String tagUrl) {
            mTagUrl = tagUrl;
        }

    }

    /**
     * Shape that the drug message JSON is parsed into in convert.
     */
    interface ViewData {
        class Prescribing {

            /**
             * A non-static inner class, so an instance needs an enclosing Prescribing.
             */
            public class Item {

                public String goodTitle;              //商品名称

                public String spec;        //商品规格

                public int num;                //商品数量
            }

            public String title;       //标题

            /**
             * Sent as taskId when the drug bubble is clicked.
             */
            public String preNum;               //处方号

            public long timestamp;             //处方开具日期

            public String patientMsg;     //病人信息

            /**
             * May be null after parsing. convert then binds an empty list.
             */
            public List<Item> drugList;
        }
    }

}

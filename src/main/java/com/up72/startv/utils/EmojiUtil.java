/*
 * Builds, once per process, the table from emoji keys to drawable ids and the key pages for the
 * emoji panel. It then turns text into SpannableStrings in which each known key is drawn as its
 * picture. The constructor fills mEmojis and mEmojiPageList together, and getInstace hands out the
 * single instance. addEmoji wraps one key picked from the panel, while getSpannableString scans a
 * whole message.
 */
package com.up72.startv.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.up72.startv.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情：文字里的表情写作 "[名字]"，显示时换成图片。
 * Keys "[e01]".."[e20]" map to the placeholder drawables emoji_01..emoji_20. The emoji panel shows
 * them in pages of PAGE_SIZE keys, each page ending with the delete key "EMOJI_DELETE_NAME".
 */
public class EmojiUtil {

    /**
     * Emoji keys shown on one page, before the delete key.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Matches one bracketed run with no brackets inside it. "[[e01]" matches only "[e01]", and
     * "[]" matches nothing.
     */
    private static final Pattern EMOJI_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");

    private static EmojiUtil instance;

    /**
     * Key → drawable id.
     */
    public HashMap<String, Integer> mEmojis = new HashMap<>();

    /**
     * Keys of each emoji page, the delete key last.
     */
    public List<List<String>> mEmojiPageList = new ArrayList<>();

    private EmojiUtil() {
        int[] resIds = {
                R.drawable.emoji_01, R.drawable.emoji_02, R.drawable.emoji_03, R.drawable.emoji_04,
                R.drawable.emoji_05, R.drawable.emoji_06, R.drawable.emoji_07, R.drawable.emoji_08,
                R.drawable.emoji_09, R.drawable.emoji_10, R.drawable.emoji_11, R.drawable.emoji_12,
                R.drawable.emoji_13, R.drawable.emoji_14, R.drawable.emoji_15, R.drawable.emoji_16,
                R.drawable.emoji_17, R.drawable.emoji_18, R.drawable.emoji_19, R.drawable.emoji_20};
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < resIds.length; i++) {
            // i = 0 gives "[e01]" and i = 19 gives "[e20]". Locale.US keeps the digits ASCII
            // whatever the device language is, so the keys always match the text.
            String key = String.format(Locale.US, "[e%02d]", i + 1);
            mEmojis.put(key, resIds[i]);
            keys.add(key);
        }
        // With 20 keys and a PAGE_SIZE of 20, this makes one page of 21 entries: the 20 keys, then
        // the delete key. Twenty-five keys would give pages of 20 and 5 keys, each followed by the
        // delete key.
        for (int start = 0; start < keys.size(); start += PAGE_SIZE) {
            // subList is only a view of keys. Copying it into a new list lets the delete key be
            // added without changing keys.
            List<String> page = new ArrayList<>(keys.subList(start, Math.min(start + PAGE_SIZE, keys.size())));
            // The delete entry has no drawable in mEmojis, so addEmoji on it returns plain text
            // with no span.
            page.add("EMOJI_DELETE_NAME");
            mEmojiPageList.add(page);
        }
    }

    /**
     * synchronized so that two threads asking at the same moment cannot build two tables.
     */
    public static synchronized EmojiUtil getInstace() {
        if (instance == null) {
            instance = new EmojiUtil();
        }
        return instance;
    }

    /**
     * The key as text, shown as its emoji picture.
     */
    public SpannableString addEmoji(Context context, String key) {
        SpannableString spannableString = new SpannableString(key);
        Integer resId = mEmojis.get(key);
        if (resId != null) {
            spannableString.setSpan(newSpan(context, resId), 0, key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * The text with every known "[name]" shown as its emoji picture; unknown names stay text.
     */
    public SpannableString getSpannableString(Context context, String text) {
        SpannableString spannableString = new SpannableString(text);
        Matcher matcher = EMOJI_PATTERN.matcher(text);
        while (matcher.find()) {
            Integer resId = mEmojis.get(matcher.group());
            if (resId != null) {
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed right before or after the key out of
                // the picture's span.
                spannableString.setSpan(newSpan(context, resId), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    private ImageSpan newSpan(Context context, int resId) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        // A Drawable draws nothing until it has bounds. Its intrinsic size shows the emoji at the
        // image's own size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // ALIGN_BOTTOM sets the picture on the bottom of the line rather than on the text
        // baseline.
        return new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
    }
}

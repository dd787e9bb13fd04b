package app.dragdrop.data;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import app.log.AppLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * One group of dropped content: the clip as it was dropped plus one item per clip item.
 * Group types: 1 recent, 2 history, 3 converted clipboard history, 4 received or latest.
 */
public class DragData {
    private static final String TAG = "DragDropData";

    private static final String KEY_TYPE = "type";

    private static final String KEY_LABEL = "label";

    private static final String KEY_MIME_TYPES = "mimeTypes";

    private static final String KEY_ITEMS = "items";

    private static final String KEY_TEXT = "text";

    private static final String KEY_HTML = "html";

    private static final String KEY_INTENT = "intent";

    private static final String KEY_URI = "uri";

    private static final String KEY_OLD_URI = "oldUri";

    private static final String KEY_FILE_NAME = "fileName";

    private static final String KEY_FILE_SIZE = "fileSize";

    private static final String KEY_MIME_TYPE = "mimeType";

    private static final String KEY_PROCESSED = "processed";

    public int type;

    /**
     * The clip that mirrors {@link #items}; null while the group has no item.
     */
    public ClipData clipData;

    public Description description;

    /**
     * Items keep their identity: they are used as map keys and are shared with the combined group.
     */
    public List<DragDropItem> items = new ArrayList<>();

    /**
     * Set by {@link #parse(String)} when a stored line names a group it cannot rebuild.
     */
    public boolean broken;

    /**
     * Wraps a clip, with one item per clip item.
     *
     * @param clip the clip
     * @param type the group type
     */
    public DragData(ClipData clip, int type) {
        this.type = type;
        this.clipData = clip;
        this.description = new Description(clip == null ? null : clip.getDescription());
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                items.add(new DragDropItem(clip.getItemAt(i)));
            }
        }
    }

    /**
     * A group of one item that keeps the description of the clip it comes from.
     *
     * @param source the clip whose description the group takes
     * @param item the only item
     * @param type the group type
     */
    public DragData(ClipData source, DragDropItem item, int type) {
        this.type = type;
        ClipDescription sourceDescription = source == null ? null : source.getDescription();
        this.description = new Description(sourceDescription);
        if (sourceDescription != null && item != null && item.clipItem != null) {
            this.clipData = new ClipData(sourceDescription, item.clipItem);
        }
        if (item != null) {
            items.add(item);
        }
        refreshDescription();
    }

    /**
     * Copies the group. The copy has its own item list and clip, but shares the item objects.
     *
     * @param other the group to copy
     */
    public DragData(DragData other) {
        this.type = other.type;
        this.clipData = other.clipData == null ? null : new ClipData(other.clipData);
        this.items = new ArrayList<>(other.items);
        this.description = new Description(null);
        this.description.mimeTypes.addAll(other.description.mimeTypes);
    }

    /**
     * Returns the item at the index, or null when the index is out of range.
     */
    public DragDropItem getItem(int index) {
        if (index < 0 || index >= items.size()) {
            return null;
        }
        return items.get(index);
    }

    public int getItemCount() {
        return items.size();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    /**
     * True when every item has been processed.
     */
    public boolean isProcessed() {
        for (DragDropItem item : items) {
            if (item != null && !item.processed) {
                return false;
            }
        }
        return true;
    }

    public void addItem(DragDropItem item) {
        items.add(item);
        refreshDescription();
    }

    public void removeItem(DragDropItem item) {
        items.remove(item);
        refreshDescription();
    }

    /**
     * Returns a new clip holding the same items, or null when the group has no clip.
     */
    public ClipData getClipDataCopy() {
        return clipData == null ? null : new ClipData(clipData);
    }

    /**
     * Returns a copy of the clip item with the same text, HTML text, intent and uri.
     */
    public ClipData.Item convertItem(ClipData.Item item) {
        if (item == null) {
            return null;
        }
        return new ClipData.Item(item.getText(), item.getHtmlText(), item.getIntent(), item.getUri());
    }

    /**
     * Resolves the MIME types of every item and collects them in the description.
     *
     * @param resolver the resolver that types the uris
     */
    public void resolveItems(ContentResolver resolver) {
        for (DragDropItem item : items) {
            if (item != null) {
                item.resolveTypes(resolver);
            }
        }
        refreshDescription();
    }

    /**
     * Rebuilds the clip from the items' current clip items, and the description's MIME types
     * from the clip's description and the items. Call it after items or their uris change.
     */
    public void refreshDescription() {
        ClipDescription clipDescription = clipData == null ? null : clipData.getDescription();
        List<ClipData.Item> clipItems = new ArrayList<>();
        for (DragDropItem item : items) {
            if (item != null && item.clipItem != null) {
                clipItems.add(item.clipItem);
            }
        }
        if (clipItems.isEmpty()) {
            clipData = null;
        } else {
            if (clipDescription == null) {
                clipDescription = new ClipDescription("hw_drag_drop", new String[0]);
            }
            ClipData refreshed = new ClipData(clipDescription, clipItems.get(0));
            for (int i = 1; i < clipItems.size(); i++) {
                refreshed.addItem(clipItems.get(i));
            }
            clipData = refreshed;
        }
        description = new Description(clipDescription);
        for (DragDropItem item : items) {
            if (item != null) {
                description.mimeTypes.addAll(item.mimeTypes);
            }
        }
    }

    /**
     * Reads one line written by {@link #toSaveString(int)}.
     *
     * @param line one stored line
     * @return the group, marked broken when an item cannot be rebuilt; empty when the line is not
     *     a stored group
     */
    public static Optional<DragData> parse(String line) {
        if (line == null || line.isEmpty()) {
            return Optional.empty();
        }
        try {
            JSONObject group = new JSONObject(line);
            JSONArray itemArray = group.getJSONArray(KEY_ITEMS);
            JSONArray mimeArray = group.getJSONArray(KEY_MIME_TYPES);
            String[] mimeTypes = new String[mimeArray.length()];
            for (int i = 0; i < mimeTypes.length; i++) {
                mimeTypes[i] = mimeArray.getString(i);
            }
            ClipDescription clipDescription = new ClipDescription(optString(group, KEY_LABEL), mimeTypes);
            boolean broken = itemArray.length() == 0;
            List<JSONObject> itemObjects = new ArrayList<>();
            List<ClipData.Item> clipItems = new ArrayList<>();
            for (int i = 0; i < itemArray.length(); i++) {
                JSONObject itemObject = itemArray.getJSONObject(i);
                String intentString = optString(itemObject, KEY_INTENT);
                Intent intent = null;
                if (intentString != null) {
                    try {
                        intent = Intent.parseUri(intentString, Intent.URI_INTENT_SCHEME);
                    } catch (URISyntaxException e) {
                        AppLog.logWarn(TAG, "parse item intent URISyntaxException");
                        broken = true;
                        continue;
                    }
                }
                String uriString = optString(itemObject, KEY_URI);
                itemObjects.add(itemObject);
                clipItems.add(new ClipData.Item(optString(itemObject, KEY_TEXT), optString(itemObject, KEY_HTML),
                        intent, uriString == null ? null : Uri.parse(uriString)));
            }
            ClipData clip = null;
            if (!clipItems.isEmpty()) {
                clip = new ClipData(clipDescription, clipItems.get(0));
                for (int i = 1; i < clipItems.size(); i++) {
                    clip.addItem(clipItems.get(i));
                }
            }
            DragData data = new DragData(clip, group.getInt(KEY_TYPE));
            for (int i = 0; i < data.items.size(); i++) {
                DragDropItem item = data.items.get(i);
                JSONObject itemObject = itemObjects.get(i);
                String oldUri = optString(itemObject, KEY_OLD_URI);
                if (oldUri != null) {
                    ClipData.Item clipItem = item.clipItem;
                    item.oldClipDataItem = new ClipData.Item(clipItem.getText(), clipItem.getHtmlText(),
                            clipItem.getIntent(), Uri.parse(oldUri));
                }
                item.fileName = optString(itemObject, KEY_FILE_NAME);
                item.fileSize = itemObject.getLong(KEY_FILE_SIZE);
                item.mimeType = optString(itemObject, KEY_MIME_TYPE);
                item.processed = itemObject.getBoolean(KEY_PROCESSED);
            }
            data.broken = broken;
            return Optional.of(data);
        } catch (JSONException e) {
            AppLog.logWarn(TAG, "parse JSONException");
            return Optional.empty();
        }
    }

    /**
     * Writes the group as one line (no line breaks) that {@link #parse(String)} reads back.
     *
     * @param saveType the group type written to the line
     * @return the line
     */
    public String toSaveString(int saveType) {
        try {
            JSONObject group = new JSONObject();
            group.put(KEY_TYPE, saveType);
            JSONArray mimeArray = new JSONArray();
            ClipDescription clipDescription = clipData == null ? null : clipData.getDescription();
            if (clipDescription != null) {
                group.put(KEY_LABEL, clipDescription.getLabel() == null ? null : clipDescription.getLabel().toString());
                for (int i = 0; i < clipDescription.getMimeTypeCount(); i++) {
                    mimeArray.put(clipDescription.getMimeType(i));
                }
            }
            group.put(KEY_MIME_TYPES, mimeArray);
            JSONArray itemArray = new JSONArray();
            for (DragDropItem item : items) {
                if (item == null || item.clipItem == null) {
                    continue;
                }
                ClipData.Item clipItem = item.clipItem;
                JSONObject itemObject = new JSONObject();
                itemObject.put(KEY_TEXT, clipItem.getText() == null ? null : clipItem.getText().toString());
                itemObject.put(KEY_HTML, clipItem.getHtmlText());
                itemObject.put(KEY_INTENT,
                        clipItem.getIntent() == null ? null : clipItem.getIntent().toUri(Intent.URI_INTENT_SCHEME));
                itemObject.put(KEY_URI, clipItem.getUri() == null ? null : clipItem.getUri().toString());
                Uri oldUri = item.oldClipDataItem == null ? null : item.oldClipDataItem.getUri();
                itemObject.put(KEY_OLD_URI, oldUri == null ? null : oldUri.toString());
                itemObject.put(KEY_FILE_NAME, item.fileName);
                itemObject.put(KEY_FILE_SIZE, item.fileSize);
                itemObject.put(KEY_MIME_TYPE, item.mimeType);
                itemObject.put(KEY_PROCESSED, item.processed);
                itemArray.put(itemObject);
            }
            group.put(KEY_ITEMS, itemArray);
            return group.toString();
        } catch (JSONException e) {
            AppLog.logWarn(TAG, "toSaveString JSONException");
            return "";
        }
    }

    private static String optString(JSONObject object, String key) throws JSONException {
        return object.isNull(key) ? null : object.getString(key);
    }

    /**
     * The MIME types of a group: those its clip declares plus those resolved for its items.
     */
    public static class Description {
        public final Set<String> mimeTypes = new LinkedHashSet<>();

        public Description(ClipDescription clipDescription) {
            if (clipDescription != null) {
                for (int i = 0; i < clipDescription.getMimeTypeCount(); i++) {
                    mimeTypes.add(clipDescription.getMimeType(i));
                }
            }
        }
    }

    /**
     * One dropped item. Items are compared by identity.
     */
    public static class DragDropItem {
        /**
         * The current clip item; its uri is replaced once the content is copied to the cache.
         */
        public ClipData.Item clipItem;

        /**
         * The clip item as it was dropped, before any uri or intent change.
         */
        public ClipData.Item oldClipDataItem;

        /**
         * The item type from DragDropUtil.getDataItemType: 0 text, 1 image, 2 video, 3 file,
         * 4 directory, 5 link, 6 unknown.
         */
        public int type;

        public int contentType;

        public int previewType;

        public String fileName;

        public String mimeType;

        public final Set<String> mimeTypes = new LinkedHashSet<>();

        public long fileSize;

        /**
         * The video duration as shown to the user.
         */
        public String duration;

        public int iconResId;

        public boolean processed;

        /**
         * False once the item's file is found missing.
         */
        public boolean available = true;

        public LinkInfo linkInfo;

        public DragDropItem(ClipData.Item item) {
            this.clipItem = item;
            this.oldClipDataItem = item;
        }

        /**
         * Replaces the clip item by one with the same content and the given uri.
         */
        public void setUri(Uri uri) {
            ClipData.Item old = clipItem;
            clipItem = old == null ? new ClipData.Item(uri)
                    : new ClipData.Item(old.getText(), old.getHtmlText(), old.getIntent(), uri);
        }

        /**
         * Replaces the clip item by one with the same content and the given intent, which may be
         * null.
         */
        public void setIntent(Intent intent) {
            ClipData.Item old = clipItem;
            clipItem = old == null ? new ClipData.Item(intent)
                    : new ClipData.Item(old.getText(), old.getHtmlText(), intent, old.getUri());
        }

        public void setProcessed(boolean processed) {
            this.processed = processed;
        }

        public void setAvailable(boolean available) {
            this.available = available;
        }

        /**
         * Collects the item's MIME types as ClipData does when it adds an item with a resolver:
         * the uri's types, or text/uri-list when it has none, and the types of the text, HTML
         * text and intent.
         *
         * @param resolver the resolver that types the uri
         */
        public void resolveTypes(ContentResolver resolver) {
            if (clipItem == null) {
                return;
            }
            Uri uri = clipItem.getUri();
            if (uri != null && resolver != null) {
                boolean hasType = false;
                try {
                    String uriType = resolver.getType(uri);
                    if (uriType != null) {
                        mimeTypes.add(uriType);
                        hasType = true;
                    }
                    String[] streamTypes = resolver.getStreamTypes(uri, "*/*");
                    if (streamTypes != null) {
                        for (String streamType : streamTypes) {
                            mimeTypes.add(streamType);
                            hasType = true;
                        }
                    }
                } catch (SecurityException | IllegalArgumentException e) {
                    AppLog.logWarn(TAG, "resolveTypes failed to type the uri");
                }
                if (!hasType) {
                    mimeTypes.add(ClipDescription.MIMETYPE_TEXT_URILIST);
                }
            } else if (uri != null) {
                mimeTypes.add(ClipDescription.MIMETYPE_TEXT_URILIST);
            }
            if (clipItem.getText() != null) {
                mimeTypes.add(ClipDescription.MIMETYPE_TEXT_PLAIN);
            }
            if (clipItem.getHtmlText() != null) {
                mimeTypes.add(ClipDescription.MIMETYPE_TEXT_HTML);
            }
            if (clipItem.getIntent() != null) {
                mimeTypes.add(ClipDescription.MIMETYPE_TEXT_INTENT);
            }
        }

        /**
         * What a link card shows: read from the item's intent extras.
         */
        public static class LinkInfo {
            public String title;

            public String description;

            public String url;

            public String appName;

            public Bitmap appIcon;

            public Bitmap thumbData;
        }
    }
}

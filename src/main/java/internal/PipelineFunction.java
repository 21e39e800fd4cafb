/*
 * The steps of AndroidDataTracker.startPipeline, the upload loop over the Tracking row count:
 * 0 count -> rows waiting, 1 -> only while tracking is enabled, 2 -> the batch size to load,
 * 3 -> the oldest unsent records (none: nothing to do), 4 -> the records with the authorization,
 * 5 -> the upload (TrackingHelper.uploadEvents), 6 (onNext) deletes the sent rows or marks them
 * with the server's code, 7 (onError) logs the failure.
 */
package internal;

import android.database.Cursor;
import android.util.Log;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;
import api.ApiResult;
import app.tracking.EventRecord;
import app.tracking2.TrackingHelper;
import com.dorlelio.androiddatatracker.AndroidDataTracker;
import com.dorlelio.androiddatatracker.model.local.database.TrackingManagerDatabase;
import dao.EventDao;
import info.UserInfo;
import io.reactivex.Maybe;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import java.util.ArrayList;
import java.util.List;
import settings.TrackerConfig;

/**
 * One class is both the map steps (kinds 0 to 5, through apply) and the subscriber callbacks (6
 * and 7, through accept); each kind expects the value type that the step before it produces.
 */
public final class PipelineFunction implements Function<Object, Object>, Consumer<Object> {
    /**
     * At most 50 rows are loaded per pass; kind 2 hands this to kind 3 as the LIMIT.
     */
    public static final int BATCH_SIZE = 50;
    public final AndroidDataTracker tracker;
    public final int kind;

    public PipelineFunction(AndroidDataTracker tracker, int kind) {
        this.tracker = tracker;
        this.kind = kind;
    }

    /**
     * The active config comes first; pendingConfig is read only while config is null.
     */
    private TrackerConfig config() {
        return tracker.config != null ? tracker.config : tracker.pendingConfig;
    }

    @Override
    public Object apply(Object value) {
        switch (kind) {
            case 0:
                // A row count of 3 gives true; 0 gives false, and the later steps then load
                // nothing.
                return ((Integer) value) > 0;
            case 1:
                // Rows waiting but tracking disabled gives false.
                return (Boolean) value && !config().disabled;
            case 2:
                // With false, 0 reaches kind 3, which returns an empty Maybe, so neither the
                // upload nor onNext runs.
                return (Boolean) value ? BATCH_SIZE : 0;
            case 3:
                int limit = (Integer) value;
                // fromCallable defers the query until the Maybe is subscribed, and a null result
                // from loadRecords completes it empty.
                return limit > 0 ? Maybe.fromCallable(() -> loadRecords(limit)) : Maybe.empty();
            case 4:
                TrackerConfig config = config();
                // Only a UserInfo config carries an access token; any other config, or a null
                // token, sends an empty authorization.
                String authorization = config instanceof UserInfo ? ((UserInfo) config).accessToken : null;
                // Packs the token at index 0 and the records at index 1, which is the order the
                // default branch reads them in.
                return new Object[] {authorization == null ? "" : authorization, value};
            default:
                // The default branch serves kind 5, the upload.
                Object[] batch = (Object[]) value;
                return TrackingHelper.INSTANCE.uploadEvents((String) batch[0], (List<EventRecord>) batch[1]);
        }
    }

    /** The oldest records not yet refused by the server; null (no value) when there are none. */
    private List<EventRecord> loadRecords(int limit) {
        EventDao dao = TrackingManagerDatabase.getInstance(tracker.application).eventDao();
        // Rows that already carry an error code are skipped, and ordering by id takes the oldest
        // first.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Tracking WHERE trackingErrorCode IS NULL ORDER BY id LIMIT ?", 1);
        query.bindLong(1, limit);
        ArrayList<EventRecord> records = new ArrayList<>();
        Cursor cursor = dao.database.query(query);
        try {
            while (cursor.moveToNext()) {
                // Columns are looked up by name, so a missing column throws instead of reading the
                // wrong one.
                EventRecord record = new EventRecord(cursor.getString(cursor.getColumnIndexOrThrow("content")));
                record.id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                record.eventId = cursor.getString(cursor.getColumnIndexOrThrow("eventId"));
                record.timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("editTime"));
                records.add(record);
            }
        } finally {
            // Closing the cursor and releasing the pooled query happen even when reading a row
            // throws.
            cursor.close();
            query.release();
        }
        // An empty list becomes null, so the Maybe completes without a value.
        return records.isEmpty() ? null : records;
    }

    @Override
    public void accept(Object value) {
        // Kind 7 is the onError consumer, so its value is the Throwable.
        if (kind == 7) {
            Log.w("AndroidDataTracker", "event upload failed", (Throwable) value);
            return;
        }
        ApiResult result = (ApiResult) value;
        // A non-null code means the server refused the batch: its rows are kept and marked, not
        // deleted.
        if (result.getCode() != null) {
            markFailed(result.getIds(), String.valueOf(result.getCode()));
            return;
        }
        EventDao dao = TrackingManagerDatabase.getInstance(tracker.application).eventDao();
        for (Object id : result.getIds()) {
            SupportSQLiteStatement statement = dao.deleteById.acquire();
            // Each id goes through String.valueOf before parsing, so a numeric id 42 and a text id
            // "42" both delete row 42.
            statement.bindLong(1, Long.parseLong(String.valueOf(id)));
            try {
                statement.executeUpdateDelete();
            } finally {
                // The statement goes back to the DAO's shared pool even when the delete throws.
                dao.deleteById.release(statement);
            }
        }
    }

    /** Sets the server's code on the refused rows, so the next batches skip them (the UPDATE of TaskRunnable kind 25). */
    private void markFailed(List<?> ids, String code) {
        EventDao dao = TrackingManagerDatabase.getInstance(tracker.application).eventDao();
        StringBuilder sql = new StringBuilder("UPDATE Tracking SET trackingErrorCode = ? WHERE id IN (");
        // One placeholder per id: three ids give IN (?,?,?).
        androidx.room.util.StringUtil.appendPlaceholders(sql, ids.size());
        SupportSQLiteStatement statement = dao.database.compileStatement(sql.append(")").toString());
        statement.bindString(1, code);
        for (int i = 0; i < ids.size(); i++) {
            // The code takes index 1, so the ids bind from index 2; three ids bind 2, 3 and 4.
            statement.bindString(i + 2, String.valueOf(ids.get(i)));
        }
        statement.executeUpdateDelete();
    }
}

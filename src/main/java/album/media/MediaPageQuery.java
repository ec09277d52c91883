/*
 * Wraps one ContentResolver query as a two-argument coroutine lambda. invoke builds a fresh copy
 * through create and runs invokeSuspend right away. That method never suspends, so the caller, as
 * in queryFirstPage, gets the cursor or null back directly. The loader supplies the context, and
 * limit and projection shape the query.
 */
package album.media;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;

/**
 * Queries uri newest first by date_modified and returns the query result. It returns null when the
 * query throws anything.
 */
public final class MediaPageQuery extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Gives the context whose ContentResolver runs the query.
     */
    public final MediaLoader loader;
    public final int limit;
    public final Uri uri;
    public final String[] projection;

    public MediaPageQuery(MediaLoader loader, int limit, Uri uri, String[] projection, Continuation continuation) {
        // Arity 2 matches Function2, the scope and the continuation.
        super(2, continuation);
        this.loader = loader;
        this.limit = limit;
        this.uri = uri;
        this.projection = projection;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Copies the query parameters into a new instance bound to the given continuation, so each
        // invoke runs on its own object.
        return new MediaPageQuery(this.loader, this.limit, this.uri, this.projection, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The arguments must be a CoroutineScope and a Continuation, or null, for these casts to
        // pass.
        return ((MediaPageQuery) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if a failed result is passed in; invoke always passes Unit.
        kotlin.ResultKt.throwOnFailure(obj);
        ContentResolver contentResolver = this.loader.context.getContentResolver();
        // From API 26, sort, limit and offset are passed as Bundle query arguments instead of SQL
        // text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Bundle bundle = new Bundle();
            // 1 = descending
            bundle.putInt("android:query-arg-sort-direction", 1);
            int queryLimit = this.limit;
            // A limit of zero or less adds no limit or offset, so every matching row is returned.
            if (queryLimit > 0) {
                bundle.putInt("android:query-arg-limit", queryLimit);
                bundle.putInt("android:query-arg-offset", 0);
            }
            bundle.putStringArray("android:query-arg-sort-columns", new String[]{"date_modified"});
            // Any Throwable yields null, so callers must accept a null result.
            try {
                return contentResolver.query(this.uri, this.projection, bundle, null);
            } catch (Throwable e) {
                return null;
            }
        }
        // Older APIs put the limit into the sort clause. For example, limit 50 gives
        // "date_modified DESC limit 50 offset 0". The offset is always 0, so only the first page
        // is read.
        String sortOrder = this.limit > 0
                ? "date_modified DESC limit " + this.limit + " offset 0"
                : "date_modified DESC";
        try {
            return contentResolver.query(this.uri, this.projection, null, null, sortOrder);
        } catch (Throwable e) {
            return null;
        }
    }
}

/*
 * Abstract base whose single target field is filled by one of several constructors, while each
 * method casts target or this to the type it needs. Methods therefore work only on instances built
 * the matching way. The window checks need this to be an E_2 and a Window target. moveItem and
 * isReadyAndActive need an E_2, and recycle needs the kind-5 deque. isVisibilityUnchanged needs an
 * n0_2 operation, and s needs a y_2 target. containsChild is a self-contained recursive search
 * over source-info trees.
 */
package app.ui

import H3.o
import android.content.Context
import android.view.View
import androidx.compose.runtime.L_2
import androidx.fragment.app.n0_2
import androidx.fragment.app.p0_2
import androidx.fragment.app.r0_2
import androidx.media3.exoplayer.E_2
import androidx.media3.exoplayer.I_2
import androidx.media3.exoplayer.h0_2
import d1.M_2
import androidx.media3.common.Timeline
import androidx.media3.common.Timeline.Window
import d1.z_2
import androidx.media3.common.util.Assertions
import androidx.media3.common.util.Util
import java.util.ArrayDeque
import java.util.ArrayList
import r3.p
import r3.q_2
import r3.v_2
import r3.y_2
import y1.G_2
import androidx.media3.exoplayer.source.ShuffleOrder

abstract class ViewBinding: M_2, q_2{
    /**
     * Null after the no-argument constructor; otherwise it holds the constructor's argument or the
     * object chosen by kind.
     */
    var target: Any? = null

    constructor(target: Any?) {
        this.target = target
    }

    /**
     * kind 4 gives the Window that the window checks cast target to. kind 5 gives a deque sized 20,
     * matching the recycle cap. Any other kind gives a list.
     */
    constructor(kind: Int) {
        when (kind) {
            4 -> target = Window()
            5 -> {
                // reads the shared char table, which initializes its class
                o.a
                target = ArrayDeque<o3.g_2>(20)
            }
            else -> target = ArrayList<Any?>()
        }
    }

    constructor(operation: n0_2) {
        target = operation
    }

    constructor()

    /**
     * Returns true when source.a is null, or when any child either equals parent (for a_2 entries)
     * or is an L_2 whose subtree contains parent. The depth-first search stops at the first hit,
     * and any other child type throws.
     */
    fun containsChild(source: L_2, parent: Any?): Boolean {
        val sourceInfos = source.a
        if (sourceInfos == null) {
            return true
        }
        val size: Int = sourceInfos.size
        for (i in 0 until size) {
            val sourceInfo = sourceInfos[i]
            if (sourceInfo is androidx.compose.runtime.a_2) {
                if (sourceInfo != parent) {
                    continue
                }
            } else {
                if (sourceInfo !is L_2) {
                    throw IllegalStateException(
                        ("Unexpected child source info " + sourceInfo).toString()
                    )
                }
                if (!containsChild(sourceInfo, parent)) {
                    continue
                }
            }
            return true
        }
        return false
    }

    /**
     * An empty timeline gives false. Otherwise this reads the window at index u() into the shared
     * Window held in target.
     */
    fun isCurrentWindowFlagSet(): Boolean {
        val player = this as E_2
        val timeline: Timeline = player.y()
        return !timeline.isEmpty && timeline.getWindow(player.u(), target as Window, 0L).isDynamic
    }

    /**
     * Same lookup as the check above, but tests isLive instead of isDynamic.
     */
    fun isCurrentWindowConditionMet(): Boolean {
        val player = this as E_2
        val timeline: Timeline = player.y()
        return !timeline.isEmpty && timeline.getWindow(player.u(), target as Window, 0L).isLive
    }

    fun isReadyAndActive(): Boolean {
        val player = this as E_2
        // Both E() == 3 and D() must hold; c0() is then called before A0.n is read, and only n ==
        // 0 gives true.
        if (player.E() == 3 && player.D()) {
            player.c0()
            if (player.A0.n == 0) {
                return true
            }
        }
        return false
    }

    fun isVisibilityUnchanged(): Boolean {
        val operation = target as n0_2
        val view: View? = operation.c.G
        // A null view yields a null current state.
        val currentState: r0_2? = if (view != null) p0_2.a(view) else null
        val finalState: r0_2 = operation.a
        if (currentState != finalState) {
            val visible: r0_2 = r0_2.VISIBLE
            // Only a change involving VISIBLE gives false: INVISIBLE to VISIBLE is false, while
            // GONE to INVISIBLE, or equal states, give true.
            if (currentState == visible || finalState == visible) {
                return false
            }
        }
        return true
    }

    fun moveItem(fromIndex: Int, toIndex: Int) {
        if (fromIndex != toIndex) {
            // Moves the single item at fromIndex, so the range is fromIndex until fromIndex + 1.
            val endIndex = fromIndex + 1
            val player = this as E_2
            player.c0()
            // Only the non-negative checks can fail, since fromIndex <= endIndex always holds.
            Assertions.checkArgument(fromIndex >= 0 && fromIndex <= endIndex && toIndex >= 0)
            val holders = player.q
            val size = holders.size
            val end = Math.min(endIndex, size)
            // Clamps the target so the moved range fits. With 5 holders, moving 4 to 9 gives end 5
            // and newIndex 4, which equals fromIndex and does nothing, while moving 1 to 3 gives
            // newIndex 3.
            val newIndex = Math.min(toIndex, size - (end - fromIndex))
            if (fromIndex < size && fromIndex != end && fromIndex != newIndex) {
                val oldTimeline: Timeline = player.y()
                // K is incremented before the list changes.
                player.K++
                Util.moveItems(holders, fromIndex, end, newIndex)
                val shuffleOrder: ShuffleOrder = player.P
                player.P = shuffleOrder
                // The new timeline is built from the reordered holders, so it must come after
                // moveItems.
                val newTimeline = androidx.media3.exoplayer.n0_2(holders, player.P)
                val currentInfo: h0_2 = player.A0
                // The new info is derived from the current info, the new timeline and C's result
                // for the old and new timelines.
                val newInfo: h0_2 = player.I(
                    currentInfo,
                    newTimeline,
                    player.C(oldTimeline, newTimeline, player.A(currentInfo), player.q(player.A0))
                )
                val currentShuffleOrder: ShuffleOrder = player.P
                val internalPlayer: androidx.media3.exoplayer.M_2 = player.m
                val move = I_2(fromIndex, end, newIndex, currentShuffleOrder)
                // The same clamped move is passed with 19 to m.i.a, and b() is then called on what
                // that returns.
                internalPlayer.i.a(19, move).b()
                player.a0(newInfo, 0, false, 5, -9223372036854775807L, -1, false)
            }
        }
    }

    // Returns the item to the pool unless the pool already holds 20 items.
    fun recycle(item: o3.g_2) {
        // Requires the kind-5 constructor; any other target fails this cast.
        val pool = target as ArrayDeque<o3.g_2>
        if (pool.size < 20) {
            pool.offer(item)
        }
    }

    /**
     * Does nothing unless a subclass overrides it.
     */
    open fun onSourceChanged(info: L_2?, parent: Any?) {}

    override fun s(factory: v_2): p {
        // Ignores factory and wraps target, cast to y_2, in r3.c_2 with 2.
        return r3.c_2(2, target as y_2)
    }

    abstract fun bind(value: b2.i_2)

    abstract fun describe(): String

    abstract fun provideItem(): z_2

    abstract fun create(context: Context): G_2

    abstract fun update(index: Int, flag: Boolean, value: Long)
}

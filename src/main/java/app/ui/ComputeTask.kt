/*
 * Runs one of five computations chosen by kind, with receiver and arg cast to the types that
 * branch needs, so a mismatched pair fails with ClassCastException. Kind 0 searches a
 * composition's slot table for arg and, on a hit, collects a_2.H's result plus composition.z().
 * Kind 1 builds an S_2 of enum names, and kind 2 delegates to FullScreenDialogKt.a. Kind 3 passes
 * each occupied slot of a G_2's metadata-indexed object array to w_2.v. Any other kind maps
 * JsonNames alternative names to element indices and rejects names used twice.
 */
package app.ui

import kotlinx.serialization.json.JsonConfiguration
import O6.S_2
import O6.v_2
import android.view.Window
import androidx.collection.G_2
import androidx.collection.Q_2
import androidx.compose.runtime.A0_2
import androidx.compose.runtime.B0_2
import androidx.compose.runtime.C0_2
import androidx.compose.runtime.E0
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.q_2
import androidx.compose.runtime.w_2
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNames
import io.trtc.tuikit.atomicx.basecomponent.basiccontrols.FullScreenDialogKt
import kotlinx.serialization.json.internal.k_2

class ComputeTask(val kind: Int, val receiver: Any?, val arg: Any?): () -> Any? {

    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                val composition: q_2 = (receiver as CompositionHolder).composition
                val slotTable: C0_2 = composition.c
                var result: Any? = emptySet<Any?>()
                // When B_2 is false, or when no slot matches, the result stays the empty set.
                if (composition.B_2) {
                    val reader: B0_2 = slotTable.e()
                    var location: ObjectLocation? = null
                    try {
                        // Finds the first group whose key or data slot holds the argument.
                        var group: Int = 0
                        // Groups are scanned in index order from 0 up to slotTable.c, and the
                        // first hit ends both loops.
                        search@ while (group < slotTable.c) {
                            if (reader.l(group)) {
                                val key: Any? = reader.n(group)
                                // Matches by identity, either on the key itself or on an A0_2
                                // whose field a is the argument.
                                if (key === arg || (key as? A0_2)?.a === arg) {
                                    // A null offset records that the match was the group's key
                                    // rather than one of its data slots.
                                    location = ObjectLocation(group, null)
                                    break@search
                                }
                            }
                            val groups: IntArray = reader.b
                            val dataStart: Int = E0.c(group, groups)
                            val next: Int = group + 1
                            // A group's data slots run from its data start to the next group's
                            // start, read from field 4 of that group's five-int record, or to
                            // reader.e for the last group; for example, dataStart 10 and a next
                            // start of 13 give offsets 0 to 2.
                            val dataCount: Int = (if (next < reader.c) groups[next * 5 + 4] else reader.e) - dataStart
                            for (offset in 0 until dataCount) {
                                val slot: Any? = reader.h(group, offset)
                                if (slot === arg || (slot as? A0_2)?.a === arg) {
                                    location = ObjectLocation(group, offset)
                                    break@search
                                }
                            }
                            group = next
                        }
                    } finally {
                        // Runs even when the search throws, so the reader opened above is always
                        // closed.
                        reader.c()
                    }
                    if (location != null) {
                        val objectIndex: Int = location.group
                        val objectOffset: Int? = location.dataOffset
                        // B_2 is read again before the second reader is opened; if it is now
                        // false, the result stays the empty set when the union below is taken.
                        if (composition.B_2) {
                            val secondReader: B0_2 = slotTable.e()
                            try {
                                result = android.support.v4.media.a_2.H(secondReader, objectIndex, objectOffset)
                            } finally {
                                secondReader.c()
                            }
                        }
                        // Collection.plus returns a List, so on a match the result is a list with
                        // duplicates kept, while no match leaves the empty set.
                        result = (result as Collection<*>).plus(composition.z() as Iterable<*>)
                    }
                }
                result
            }
            1 -> {
                val holder: A2.q_2 = receiver as A2.q_2
                val serialName: String = arg as String
                val elements: Array<Enum<*>> = holder.b as Array<Enum<*>>
                // Names are then added with k in array order, one per enum constant.
                val strArr: S_2 = v_2(serialName, elements.size)
                for (`enum` in elements) {
                    strArr.k(`enum`.name)
                }
                strArr
            }
            2 -> {
                val window: Window = receiver as Window
                val state: MutableState<*> = arg as MutableState<*>
                FullScreenDialogKt.a(window, state)
            }
            3 -> {
                val prototype: Q_2 = receiver as G_2
                val pVar = arg as w_2

                val objects = prototype.b
                val metadata: LongArray = prototype.a
                // Each long holds eight one-byte slot states; the loop visits words 0 through
                // size-2, and an array shorter than two longs is skipped entirely.
                val length = metadata.size - 2
                if (length >= 0) {
                    var index = 0
                    do {
                        var metaEntries = metadata[index]
                        // Visits the occupied slots of this metadata group.
                        if ((metaEntries.inv() shl 7 and metaEntries and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                            // Gives 8 for every word before the last and 7 at index == length: for
                            // index < length, (index-length).inv() is non-negative so ushr 31 is
                            // 0, while at index == length it is -1 and ushr 31 gives 1.
                            val bitCount = 8 - ((index - length).inv() ushr 31)
                            for (j in 0..<bitCount) {
                                // A low byte below 128 has its high bit clear, which marks a full
                                // slot; its object sits at index*8 + j.
                                if ((metaEntries and 0xFFL) < 128L) {
                                    pVar.v(objects[(index shl 3) + j])
                                }
                                // Shifts the next slot's byte into the low position.
                                metaEntries = metaEntries shr 8
                            }
                            // Only the last word has fewer than 8 slots, so this ends the scan
                            // after it.
                            if (bitCount != 8) break
                        }
                        if (index == length) {
                            break
                        }
                        index++
                    } while (true)
                }
                Unit
            }
            else -> {
                val gVar: SerialDescriptor = receiver as SerialDescriptor
                val json: Json = arg as Json
                val result = LinkedHashMap<String, Int> ()
                val mode: JsonConfiguration = json.configuration
                k_2.n(gVar, json)
                val elementsCount: Int = gVar.elementsCount
                for (i in 0 until elementsCount) {
                    // Collects every JsonNames annotation on element i.
                    val annotations = gVar.getElementAnnotations(i) as Iterable<*>
                    val aliases = ArrayList<Any?>()
                    for (element in annotations) {
                        if (element is JsonNames) {
                            aliases.add(element)
                        }
                    }
                    // Names are taken only when an element carries exactly one JsonNames annotation.
                    val jsonAliasName: JsonNames? = (if (aliases.size == 1) aliases[0] else null) as JsonNames?
                    if (jsonAliasName != null) {
                        val names = jsonAliasName.names
                        if (names != null) {
                            for (name in names) {
                                // The message calls the element an enum value when the
                                // descriptor's kind is ENUM, and a property otherwise.
                                val kind = if (gVar.kind == SerialKind.ENUM) "enum value" else "property"
                                // A name that is already mapped, whether by an earlier element or
                                // earlier in the same list, throws K6.f_2; for example, if
                                // elements 0 and 2 both list "a", the check fails on element 2 and
                                // names element 0 as the owner.
                                if (result.containsKey(name)) {
                                    throw K6.f_2("The suggested name '" + name + "' for " + kind + " " + gVar.getElementName(i)
                                            + " is already one of the names for " + kind + " "
                                            + gVar.getElementName((result.getValue(name) as Number).toInt()) + " in " + gVar)
                                }
                                // LinkedHashMap keeps insertion order, so names appear in element
                                // order and then in list order.
                                result[name] = i
                            }
                        }
                    }
                }
                // An empty result is replaced by the shared empty map.
                if (result.isEmpty()) emptyMap<String, Int>() else result
            }
        }
    }

}

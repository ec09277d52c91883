/*
 * Handles Flutter messages that remove one tracked instance or reset an instance manager. It
 * replies with a wrapped null on success, or with the value built from any Throwable the work
 * raised.
 */
package app.bridge

import io.flutter.plugin.common.BasicMessageChannel.MessageHandler
import io.flutter.plugin.common.BasicMessageChannel.Reply
import app.result.ResultWrapper

// Kind 0 disposes of one instance by its identifier; any other kind clears the manager.
class InstanceHandler(
    val owner: InstanceManager,
    val kind: Int,
) : MessageHandler<Any?> {

    override fun onMessage(message: Any?, reply: Reply<Any?>) {
        when (kind) {
            0 -> {
                // The message must be a list whose first element is a Long, and because this cast
                // sits outside the try, a malformed message throws before any reply is sent.
                val identifier = (message as List<*>)[0] as Long
                val list = try {
                    val instance = owner.getInstance(identifier)
                    // A Destroyable instance is destroyed first, and then only its strong entry is
                    // removed, so the identifier and weak maps keep their entries.
                    if (instance is Destroyable) {
                        instance.destroy()
                    }
                    owner.strongInstances.remove(identifier)
                    ResultWrapper.wrapResult(null)
                } catch (thr: Throwable) {
                    // Any failure, including one from destroy, becomes the reply value through
                    // b_2.Y.
                    android.support.v4.media.session.b_2.Y(thr)
                }
                reply.reply(list)
            }
            else -> {
                val list = try {
                    // The four maps are cleared in this order inside one try, so a failure part
                    // way leaves the remaining maps filled.
                    owner.identifiers.clear()
                    owner.weakInstances.clear()
                    owner.strongInstances.clear()
                    owner.weakReferences.clear()
                    ResultWrapper.wrapResult(null)
                } catch (thr: Throwable) {
                    android.support.v4.media.session.b_2.Y(thr)
                }
                reply.reply(list)
            }
        }
    }
}

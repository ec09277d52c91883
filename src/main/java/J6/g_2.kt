/*
 * Function reference of arity 2 whose invoke reads j_2.a and then returns a new k_2 built from the
 * id, the previous k_2 (which may be null) and 0; b is its shared instance.
 */
package J6

class g_2(arity: Int, owner: Class<*>, name: String, signature: String, flags: Int) :
    kotlin.jvm.internal.FunctionReferenceImpl(arity, owner, name, signature, flags), (Long, k_2?) -> Any? {

    override fun invoke(id: Long, previous: k_2?): k_2 {
        // reads the owner's constant, which initializes the owner class
        j_2.a
        return k_2(id, previous, 0)
    }

    companion object {
        @JvmField
        val b: g_2 = g_2(2, j_2::class.java, "createSegment",
            "createSegment(JLkotlinx/coroutines/sync/SemaphoreSegment;)Lkotlinx/coroutines/sync/SemaphoreSegment;", 1)
    }
}

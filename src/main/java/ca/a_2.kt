/*
 * A two-argument function object that forwards to s_2.e, carrying reflection metadata naming
 * loadFunction and its JVM signature; a is the shared instance.
 */
package ca

import Ca.A_2
import Ua.s_2
import kotlin.jvm.internal.j

class a_2(arity: Int, owner: Class<*>, name: String, signature: String, flags: Int) :
    j(arity, owner, name, signature, flags), Function2<Any?, Any?, Any?> {

    companion object {

        @JvmField
        val a = a_2(
            2,
            s_2::class.java,
            "loadFunction",
            "loadFunction(Lorg/jetbrains/kotlin/metadata/ProtoBuf\$Function;)Lorg/jetbrains/kotlin/descriptors/SimpleFunctionDescriptor;",
            0
        )
    }
    override fun invoke(first: Any?, second: Any?): Any?{
        // The first argument must be an s_2 and the second an A_2, otherwise the casts throw.
        return (first as s_2).e(second as A_2)
    }
}

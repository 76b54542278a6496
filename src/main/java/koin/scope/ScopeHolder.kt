/*
 * Builds one of two value pairs, chosen by type. Type 1 pairs the Koin instance with an empty
 * concurrent map. Any other type pairs a qualifier set holding the root qualifier with a new root
 * Scope.
 */
package koin.scope

import koin.Koin
import qualifier.StringQualifier
import scope.Scope
import java.util.concurrent.ConcurrentHashMap

/**
 * Both fields are typed Any, so callers must cast them to match the chosen type.
 */
class ScopeHolder(koin: Koin, type: Int) {
    @JvmField
    val primaryValue: Any

    @JvmField
    val secondaryValue: Any

    init {
        when (type) {
            1 -> {
                primaryValue = koin
                secondaryValue = ConcurrentHashMap<String, Any>()
            }

            else -> {
                val rootQualifier = ScopeHolder.rootQualifier
                val scopeSet = HashSet<StringQualifier>()
                primaryValue = scopeSet
                val registry = ConcurrentHashMap<String, Any>()
                val rootScope = Scope(rootQualifier, koin)
                secondaryValue = rootScope
                scopeSet.add(rootQualifier)
                registry.put("_root_", rootScope)
            }
        }
    }

    companion object {
        @JvmField
        val rootQualifier = StringQualifier("_root_")
    }
}

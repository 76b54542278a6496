package hk.obnelor.elibraryplusreader.presentation.base

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A fragment field kept in the fragment's arguments, under the field's name. The system recreates
 * a fragment (rotation, process restore) through its no-argument constructor with the arguments
 * it saved, so what newInstance wrote comes back. A field never written reads as [default].
 */
fun <T> argument(default: T? = null): ReadWriteProperty<Fragment, T> =
    object : ReadWriteProperty<Fragment, T> {
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        override fun getValue(thisRef: Fragment, property: KProperty<*>): T =
            (thisRef.arguments?.get(property.name) ?: default) as T

        override fun setValue(thisRef: Fragment, property: KProperty<*>, value: T) {
            (thisRef.arguments ?: Bundle().also { thisRef.arguments = it })
                .putAll(bundleOf(property.name to value))
        }
    }

package app.reader

import android.content.Intent
import android.content.IntentSender
import app.ListenerAction
import app.ListenerEntry
import java.util.concurrent.CopyOnWriteArraySet

// Library branches that were merged into ReaderTask.run() and moved out of it, unchanged: the
// activity-result registry's result dispatch and intent-sender failure (kinds 1 and 2) and media3's
// listener-set event dispatch (the other kinds); they use the libraries' private fields and no app
// code reaches them. This file is not compiled (tools/left-out.txt).

            1 -> {
                val registry = target as d.l_2
                val output = (payload as g.a_2).a
                // If index has no key in registry.a, nothing happens.
                val key = registry.a[index] as String?
                if (key != null) {
                    val entry = registry.e[key] as f.f_2?
                    if (entry == null || entry.a == null) {
                        registry.g.remove(key)
                        registry.f_3[key] = output
                    } else {
                        val callback = entry.a
                        // The callback runs only if the key was still present in registry.d, so it
                        // fires at most once per key.
                        if (registry.d.remove(key)) {
                            callback!!.a(output)
                        }
                    }
                }
            }
            2 -> {
                val registry = target as d.l_2
                val throwable = payload as IntentSender.SendIntentException
                // The failure is delivered as result code 0, RESULT_CANCELED, with the exception
                // in the intent-sender contract's extra.
                val fallbackIntent = Intent()
                    .setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                    .putExtra(
                        "androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION",
                        throwable
                    )
                registry.a(index, 0, fallbackIntent)
            }
            else -> {
                val listeners = target as CopyOnWriteArraySet<ListenerEntry>
                // Iteration walks a snapshot, so entries added during dispatch are not visited.
                // Released entries are skipped.
                for (entry in listeners) {
                    if (!entry.released) {
                        // -1 means the event carries no flag.
                        if (index != -1) {
                            entry.flags.add(index)
                        }
                        entry.eventDispatched = true
                        // payload is cast only when some entry is still live.
                        val action = payload as ListenerAction
                        action.invoke(entry.listener)
                    }
                }
            }

// Stand-in for Anko's Context.layoutInflater (anko-commons; Anko is not served by Maven Central).
package org.jetbrains.anko

import android.content.Context
import android.view.LayoutInflater

val Context.layoutInflater: LayoutInflater
    get() = LayoutInflater.from(this)

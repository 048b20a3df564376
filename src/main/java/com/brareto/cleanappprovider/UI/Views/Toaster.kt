/*
 * Declares a class that takes a Context but keeps no property and has no members.
 */
package com.brareto.cleanappprovider.UI.Views

import android.content.Context

class Toaster(context: Context)

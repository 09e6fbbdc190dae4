package br.com.telmevel

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

/** GET of the panel's get_series_info answer as text (Serie_viewer). */
class SeriesInfoRequest(url: String, listener: Response.Listener<String>, errorListener: Response.ErrorListener) :
    StringRequest(Request.Method.GET, url, listener, errorListener)

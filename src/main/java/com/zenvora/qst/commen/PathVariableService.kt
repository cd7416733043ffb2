package com.zenvora.qst.commen

import android.content.Context
import android.net.Uri
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.service.PathReplaceService
import com.alibaba.android.arouter.facade.template.IRouteGroup

/**
 * Routes declared with {name} segments (/strategies/MANUAL/{strategyId}) are opened with the values
 * in their place (/strategies/MANUAL/1): such a path goes to its route with each value as the query
 * parameter of that name, which ARouter hands to the screen as its extra.
 */
@Route(path = "/app/path-variables")
class PathVariableService : PathReplaceService {
    override fun init(context: Context?) {
    }

    override fun forString(path: String) = path

    override fun forUri(uri: Uri): Uri {
        val segments = uri.pathSegments
        if (segments.isEmpty()) return uri
        val routes = HashMap<String, RouteMeta>()
        try {
            (Class.forName("com.alibaba.android.arouter.routes.ARouter\$\$Group\$\$" + segments[0]).newInstance() as IRouteGroup).loadInto(routes)
        } catch (e: ClassNotFoundException) {
            return uri
        }
        if (routes.containsKey(uri.path)) return uri
        for (pattern in routes.keys) {
            val parts = pattern.trim('/').split('/')
            val isVariable = { i: Int -> parts[i].startsWith("{") && parts[i].endsWith("}") }
            if (parts.size != segments.size || !parts.indices.all { isVariable(it) || parts[it] == segments[it] }) continue
            val builder = uri.buildUpon().path(pattern)
            parts.indices.filter(isVariable).forEach { builder.appendQueryParameter(parts[it].trim('{', '}'), segments[it]) }
            return builder.build()
        }
        return uri
    }
}

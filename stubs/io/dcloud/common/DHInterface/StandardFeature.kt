// Stand-in for the DCloud runtime's plugin base class: the runtime calls a plugin's methods
// by name with (IWebview, JSONArray).
package io.dcloud.common.DHInterface

open class StandardFeature

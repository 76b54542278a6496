// Stands in for Readium kotlin-toolkit 3.x (org.readium.r2.shared.util.http.DefaultHttpClient), which the Maven
// registry does not serve. The reader opens local files only, so the client carries nothing.
package org.readium.r2.shared.util.http

class DefaultHttpClient

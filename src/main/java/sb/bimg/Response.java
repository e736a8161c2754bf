/*
 * Holds a numeric result and a URL in public mutable fields.
 */
package sb.bimg;

import java.net.URL;

class Response {
	public int result = 0;
	public URL resultURL = null;
}

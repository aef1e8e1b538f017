// Stand-in for the Facebook SDK's Graph API response, which is a sign-in service and is not
// rebuilt here.
package com.facebook;

public class GraphResponse {
}

/*
 * Contract for a request: its endpoint, its parameters, and its encoded body.
 */
package com.midarel.wharf.net.action;

import java.util.Map;

public interface ActionRequestImpl {

	public String toHttpBody();

	public String getApiName();

	public Map<String, String> halfwayParamMap(Map<String, String> map);
}

/*
 * Exposes the shared service instance, fetched once when the class initializes.
 */
package app.resources;

import api.Resource;
import shared.SharedService;

public final class ResourceHolder implements Resource {

    public static final SharedService defaultInstance = SharedService.getInstance();
}

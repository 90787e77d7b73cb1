// Stands in for the API 24 implementation picked by a compat helper.
package compat;

public final class Api24Helper {
}

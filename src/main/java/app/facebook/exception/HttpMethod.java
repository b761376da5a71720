/*
 * Three request verbs, GET, POST and DELETE, with no extra data.
 */
package app.facebook.exception;

public enum HttpMethod {
    GET, POST, DELETE
}

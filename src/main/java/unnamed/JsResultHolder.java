package unnamed;

/** Type of MyActivity's gJSResult field, which nothing reads or writes. */
public class JsResultHolder
{
}

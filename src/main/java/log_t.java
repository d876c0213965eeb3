/**
 * Declares an empty class with no fields, methods or behavior.
 */
class log_t
{
}

declare function local:hello() { "hello" };
local:hello()

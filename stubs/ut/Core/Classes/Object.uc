// Stand-in for a game's installed script source, read by the tests and the README example.
//=============================================================================
// Object: the base class of all objects.
//=============================================================================
class Object;

struct Vector
{
	var float X, Y, Z;
};

native function int Max(int A, int B);

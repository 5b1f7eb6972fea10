// Stand-in for a game's installed script source, read by the tests and the README example.
//=============================================================================
// Actor: the base class of all things placed in a level.
//=============================================================================
class Actor extends Object;

var int Health;

struct PointRegion
{
	var int ZoneNumber;
};

replication
{
	reliable if( Role==ROLE_Authority )
		Health;
}

function bool Touch(Actor Other)
{
	return true;
}

function Tick (float DeltaTime)
{
}

event Destroyed()
{
}

state Dying
{
	function Landed(vector HitNormal)
	{
	}
	event BeginState()
	{
		Health = 0;
	}
}

state Walking extends Dying
{
	function Landed(vector HitNormal)
	{
	}
}

defaultproperties
{
	Health=100
}

<html><head><title>Regional Weather Roundup (made-up data)</title></head><body><pre>
REGIONAL WEATHER ROUNDUP - MADE-UP DATA FOR THE WEB STAND-IN<br>
400 PM PST TUE DEC 15 2026<br>
<br>
:SAN FRANCISCO BAY AREA<br>
CITY           SKY/WX   TMP  DP  RH WIND       PRES<br>
<br>
SAN FRANCISCO  PTSUNNY   57  44  62 W12        30.08F<br>
OAKLAND        SUNNY     59  41  51 SW8        30.09F<br>
SAN JOSE       SUNNY     63  40  43 NW6        30.07F<br>
HALF MOON BAY  NOT AVBL  MM  MM  MM MISG       MM<br>
LIVERMORE      CLEAR     61  37  41 CALM       30.10R<br>
SANTA ROSA     CLOUDY    54  46  74 S5         30.04S<br>
</pre><hr>
</body></html>

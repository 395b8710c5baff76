<ul class="menu"><li>Menu</li></ul>
